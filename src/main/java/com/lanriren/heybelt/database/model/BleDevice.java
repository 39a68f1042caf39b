package com.lanriren.heybelt.database.model;

import io.realm.BleDeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 已保存的蓝牙设备
 * <p>
 * A belt the user saved, with its local name and the newest firmware found for it. The
 * Bluetooth address is the primary key.
 */
public class BleDevice extends RealmObject implements BleDeviceRealmProxyInterface {
    @PrimaryKey
    private String address;
    private String name;
    private long timestamp;
    private String latestVersion;
    private String latestDownloadUrl;
    private long latestCheckStamp;

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public String getLatestVersion() {
        return realmGet$latestVersion();
    }

    public void setLatestVersion(String latestVersion) {
        realmSet$latestVersion(latestVersion);
    }

    public String getLatestDownloadUrl() {
        return realmGet$latestDownloadUrl();
    }

    public void setLatestDownloadUrl(String latestDownloadUrl) {
        realmSet$latestDownloadUrl(latestDownloadUrl);
    }

    public long getLatestCheckStamp() {
        return realmGet$latestCheckStamp();
    }

    public void setLatestCheckStamp(long latestCheckStamp) {
        realmSet$latestCheckStamp(latestCheckStamp);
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

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String realmGet$latestVersion() {
        return latestVersion;
    }

    @Override
    public void realmSet$latestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    @Override
    public String realmGet$latestDownloadUrl() {
        return latestDownloadUrl;
    }

    @Override
    public void realmSet$latestDownloadUrl(String latestDownloadUrl) {
        this.latestDownloadUrl = latestDownloadUrl;
    }

    @Override
    public long realmGet$latestCheckStamp() {
        return latestCheckStamp;
    }

    @Override
    public void realmSet$latestCheckStamp(long latestCheckStamp) {
        this.latestCheckStamp = latestCheckStamp;
    }
}
