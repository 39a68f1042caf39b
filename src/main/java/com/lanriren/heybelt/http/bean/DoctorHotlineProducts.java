package com.lanriren.heybelt.http.bean;

import java.util.List;

/**
 * Service packages (doctor hotline or ECG diagnosis) with their price in money and in balance.
 */
public class DoctorHotlineProducts extends BaseResult {
    public List<DoctorHotlineProductsBean> list;

    public static class DoctorHotlineProductsBean {
        public long priceBalance;
        public String bname;
        public double price;
        public String picUrl;
        public long productId;
    }
}
