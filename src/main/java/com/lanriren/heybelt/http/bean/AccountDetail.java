/*
 * A result whose list holds entries of four long fields: balance change, gift, creation time and
 * user id.
 */
package com.lanriren.heybelt.http.bean;

import java.util.List;

public class AccountDetail extends BaseResult {
    public List<AcountDetailBean> list;

    public static class AcountDetailBean {
        public long changeBalance;
        public long createTime;
        public long gift;
        public long usersId;
    }
}
