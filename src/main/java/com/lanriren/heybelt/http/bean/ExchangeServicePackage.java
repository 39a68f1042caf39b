/*
 * A result that carries a user id and a balance, both as longs.
 */
package com.lanriren.heybelt.http.bean;

public class ExchangeServicePackage extends BaseResult {
    public long usersId;
    public long balance;
}
