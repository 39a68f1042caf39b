// Stand-in for the BLE library's connection model (library API as the app calls it).
package com.lanriren.nble.base;

/** Whether the manager should hold a connection, and to which device. */
public abstract class BleConnModel {
    public abstract boolean needConnect();

    public abstract String getTheDeviceAddress();
}
