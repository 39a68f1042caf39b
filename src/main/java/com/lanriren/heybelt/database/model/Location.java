package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * 跑步定位点
 * <p>
 * speed holds the GPS speed in m/s, or -999 (paused) or -888 (weak fix). Serializable because
 * the live run state carries locations across processes.
 * <p>
 * Samples of different runs and records may share a timestamp, so the primary key is an id
 * given to each new object; copying the same sample again updates its row.
 */
public class Location extends RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private long timestamp;
    private double latitude;
    private double longitude;
    private double speed;
    private float accuracy;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
