package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * 心率数据
 * <p>
 * One heart-rate sample of a run or an ECG record. Serializable because the live run state
 * carries samples across processes.
 * <p>
 * Samples of different runs and records may share a timestamp, so the primary key is an id
 * given to each new object; copying the same sample again updates its row.
 */
public class HeartRate extends RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private long timestamp;
    private int value;
    private int sensorContactStatus;
    private int energyExpanded;
    private String rrIntervals;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSensorContactStatus() {
        return sensorContactStatus;
    }

    public void setSensorContactStatus(int sensorContactStatus) {
        this.sensorContactStatus = sensorContactStatus;
    }

    public int getEnergyExpanded() {
        return energyExpanded;
    }

    public void setEnergyExpanded(int energyExpanded) {
        this.energyExpanded = energyExpanded;
    }

    public String getRrIntervals() {
        return rrIntervals;
    }

    public void setRrIntervals(String rrIntervals) {
        this.rrIntervals = rrIntervals;
    }
}
