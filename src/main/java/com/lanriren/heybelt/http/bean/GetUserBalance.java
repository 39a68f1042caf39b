/*
 * A result that carries a user id and that user's balance as longs.
 */
package com.lanriren.heybelt.http.bean;

public class GetUserBalance extends BaseResult {
    public long userId;
    public long balance;
}
