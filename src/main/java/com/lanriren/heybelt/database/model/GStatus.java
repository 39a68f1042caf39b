package com.lanriren.heybelt.database.model;

import io.realm.GStatusRealmProxyInterface;
import io.realm.RealmObject;

/**
 * 运动状态
 * <p>
 * The wearer's activity level at a moment of an ECG record. Only stored through its record's
 * list, so it has no primary key.
 */
public class GStatus extends RealmObject implements GStatusRealmProxyInterface {
    private long timestamp;
    private int status;

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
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
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
