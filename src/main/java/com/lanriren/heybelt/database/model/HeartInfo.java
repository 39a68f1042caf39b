package com.lanriren.heybelt.database.model;

import io.realm.HeartInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 跑步心率概况
 * <p>
 * The heart-rate summary of one run; startTime (the run's start time) is the primary key.
 */
public class HeartInfo extends RealmObject implements HeartInfoRealmProxyInterface {
    @PrimaryKey
    private long startTime;
    private int count;
    private int avgHr;

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    public int getAvgHr() {
        return realmGet$avgHr();
    }

    public void setAvgHr(int avgHr) {
        realmSet$avgHr(avgHr);
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public int realmGet$avgHr() {
        return avgHr;
    }

    @Override
    public void realmSet$avgHr(int avgHr) {
        this.avgHr = avgHr;
    }
}
