package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 已保存的蓝牙设备
 * <p>
 * A belt the user saved, with its local name and the newest firmware found for it. The
 * Bluetooth address is the primary key.
 */
public class BleDevice extends RealmObject {
    @PrimaryKey
    private String address;
    private String name;
    private long timestamp;
    private String latestVersion;
    private String latestDownloadUrl;
    private long latestCheckStamp;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestDownloadUrl() {
        return latestDownloadUrl;
    }

    public void setLatestDownloadUrl(String latestDownloadUrl) {
        this.latestDownloadUrl = latestDownloadUrl;
    }

    public long getLatestCheckStamp() {
        return latestCheckStamp;
    }

    public void setLatestCheckStamp(long latestCheckStamp) {
        this.latestCheckStamp = latestCheckStamp;
    }

    /**
     * An unmanaged copy with the same values, which stays readable after its Realm is closed.
     */
    public BleDevice deepClone() {
        BleDevice device = new BleDevice();
        device.setAddress(getAddress());
        device.setName(getName());
        device.setTimestamp(getTimestamp());
        device.setLatestVersion(getLatestVersion());
        device.setLatestDownloadUrl(getLatestDownloadUrl());
        device.setLatestCheckStamp(getLatestCheckStamp());
        return device;
    }
}
