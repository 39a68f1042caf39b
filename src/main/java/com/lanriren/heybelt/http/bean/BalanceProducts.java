/*
 * A result listing products, each with a name, a price as a double, a balance, a gift and an id.
 */
package com.lanriren.heybelt.http.bean;

import java.util.List;

public class BalanceProducts extends BaseResult {
    public List<BalanceProductsBean> list;

    public static class BalanceProductsBean {
        public long balance;
        public String bname;
        public double price;
        public long gift;
        public long productId;
    }
}
