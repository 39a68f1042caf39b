package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.StepModelRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * 步频数据
 * <p>
 * One running-sensor sample: speed in m/s (-999 while paused), cadence, stride length and the
 * distance covered since the previous sample (totalDistance). Serializable because the live
 * run state carries samples across processes.
 * <p>
 * Samples of different runs and records may share a timestamp, so the primary key is an id
 * given to each new object; copying the same sample again updates its row.
 */
public class StepModel extends RealmObject implements Serializable, StepModelRealmProxyInterface {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private long timestamp;
    private double speed;
    private int cadence;
    private float strideLength;
    private double totalDistance;

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public double getSpeed() {
        return realmGet$speed();
    }

    public void setSpeed(double speed) {
        realmSet$speed(speed);
    }

    public int getCadence() {
        return realmGet$cadence();
    }

    public void setCadence(int cadence) {
        realmSet$cadence(cadence);
    }

    public float getStrideLength() {
        return realmGet$strideLength();
    }

    public void setStrideLength(float strideLength) {
        realmSet$strideLength(strideLength);
    }

    public double getTotalDistance() {
        return realmGet$totalDistance();
    }

    public void setTotalDistance(double totalDistance) {
        realmSet$totalDistance(totalDistance);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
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
    public double realmGet$speed() {
        return speed;
    }

    @Override
    public void realmSet$speed(double speed) {
        this.speed = speed;
    }

    @Override
    public int realmGet$cadence() {
        return cadence;
    }

    @Override
    public void realmSet$cadence(int cadence) {
        this.cadence = cadence;
    }

    @Override
    public float realmGet$strideLength() {
        return strideLength;
    }

    @Override
    public void realmSet$strideLength(float strideLength) {
        this.strideLength = strideLength;
    }

    @Override
    public double realmGet$totalDistance() {
        return totalDistance;
    }

    @Override
    public void realmSet$totalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }
}
