package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;

/**
 * 运动状态
 * <p>
 * The wearer's activity level at a moment of an ECG record. Only stored through its record's
 * list, so it has no primary key.
 */
public class GStatus extends RealmObject {
    private long timestamp;
    private int status;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
