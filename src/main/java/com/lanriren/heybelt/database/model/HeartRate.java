package com.lanriren.heybelt.database.model;

import io.realm.HeartRateRealmProxyInterface;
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
public class HeartRate extends RealmObject implements Serializable, HeartRateRealmProxyInterface {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private long timestamp;
    private int value;
    private int sensorContactStatus;
    private int energyExpanded;
    private String rrIntervals;

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public int getValue() {
        return realmGet$value();
    }

    public void setValue(int value) {
        realmSet$value(value);
    }

    public int getSensorContactStatus() {
        return realmGet$sensorContactStatus();
    }

    public void setSensorContactStatus(int sensorContactStatus) {
        realmSet$sensorContactStatus(sensorContactStatus);
    }

    public int getEnergyExpanded() {
        return realmGet$energyExpanded();
    }

    public void setEnergyExpanded(int energyExpanded) {
        realmSet$energyExpanded(energyExpanded);
    }

    public String getRrIntervals() {
        return realmGet$rrIntervals();
    }

    public void setRrIntervals(String rrIntervals) {
        realmSet$rrIntervals(rrIntervals);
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
    public int realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(int value) {
        this.value = value;
    }

    @Override
    public int realmGet$sensorContactStatus() {
        return sensorContactStatus;
    }

    @Override
    public void realmSet$sensorContactStatus(int sensorContactStatus) {
        this.sensorContactStatus = sensorContactStatus;
    }

    @Override
    public int realmGet$energyExpanded() {
        return energyExpanded;
    }

    @Override
    public void realmSet$energyExpanded(int energyExpanded) {
        this.energyExpanded = energyExpanded;
    }

    @Override
    public String realmGet$rrIntervals() {
        return rrIntervals;
    }

    @Override
    public void realmSet$rrIntervals(String rrIntervals) {
        this.rrIntervals = rrIntervals;
    }
}
