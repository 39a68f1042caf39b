/*
 * A result that adds one boolean flag, deleteresult, to the common fields.
 */
package com.lanriren.heybelt.http.bean;

public class DeleteOrderResult extends BaseResult {
    public boolean deleteresult;
}
