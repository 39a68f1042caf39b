/*
 * A result whose list holds orders. Each order bean has every field of SubmitOrder, also
 * lower-case, and adds amount, quantity, thirdpartyid, servicetype and picurl.
 */
package com.lanriren.heybelt.http.bean;

import java.util.List;

public class ListOrderInfo extends BaseResult {
    public List<OrderInfoBean> list;

    /**
     * Price and amount are doubles, isfinishpay is a boolean, and all ids, times and counts are
     * longs.
     */
    public static class OrderInfoBean {
        public long balance;
        public String channel;
        public String clientorderid;
        public long gift;
        public long id;
        public boolean isfinishpay;
        public long ordertime;
        public long payforusersid;
        public long paytime;
        public double price;
        public long pricebalance;
        public String productdetail;
        public long productid;
        public double amount;
        public long quantity;
        public String thirdpartyid;
        public long servicetype;
        public String picurl;
    }
}
