/*
 * A result that adds one boolean flag, canCall, to the common fields.
 */
package com.lanriren.heybelt.http.bean;

public class DoctorHotlineCall extends BaseResult {
    public boolean canCall;
}
