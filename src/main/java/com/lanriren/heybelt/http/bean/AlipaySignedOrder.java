/*
 * A result that adds only one string, orderSignId, to the common fields.
 */
package com.lanriren.heybelt.http.bean;

public class AlipaySignedOrder extends BaseResult {
    public String orderSignId;
}
