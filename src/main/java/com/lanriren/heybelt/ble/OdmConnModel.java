/*
 * Describes a belt the BLE manager should keep connected to; the address decides whether to
 * connect, and the name only appears in toString.
 */
package com.lanriren.heybelt.ble;

import android.text.TextUtils;

import com.lanriren.nble.base.BleConnModel;

/**
 * A remembered belt: the manager should stay connected to this address.
 */
public class OdmConnModel extends BleConnModel {
    private String mAddress;
    private String mName;

    public OdmConnModel(String address, String name) {
        mAddress = address;
        mName = name;
    }

    @Override
    public boolean needConnect() {
        // A null or empty address means there is no device to connect.
        return !TextUtils.isEmpty(mAddress);
    }

    @Override
    public String getTheDeviceAddress() {
        return mAddress;
    }

    @Override
    public String toString() {
        return "OdmConnModel{address=" + mAddress + ", name=" + mName + "}";
    }
}
