/*
 * A result describing a submitted order: its id, product, price in money and in balance, paying
 * user, channel, payment flag and times.
 */
package com.lanriren.heybelt.http.bean;

public class SubmitOrder extends BaseResult {
    public long payforusersid;
    public long id;
    public long balance;
    public String channel;
    public String clientorderid;
    public long gift;
    public boolean isfinishpay;
    public long ordertime;
    public long paytime;
    public double price;
    public long pricebalance;
    public String productdetail;
    public long productid;
}
