// Stand-in for the BLE library's default connection model: no remembered device.
package com.lanriren.nble.base;

public class DefaultConnModel extends BleConnModel {
    @Override
    public boolean needConnect() {
        return false;
    }

    @Override
    public String getTheDeviceAddress() {
        return null;
    }
}
