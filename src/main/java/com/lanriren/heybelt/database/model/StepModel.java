package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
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
public class StepModel extends RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private long timestamp;
    private double speed;
    private int cadence;
    private float strideLength;
    private double totalDistance;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public float getStrideLength() {
        return strideLength;
    }

    public void setStrideLength(float strideLength) {
        this.strideLength = strideLength;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }
}
