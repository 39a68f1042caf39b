package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 跑步心率概况
 * <p>
 * The heart-rate summary of one run; startTime (the run's start time) is the primary key.
 */
public class HeartInfo extends RealmObject {
    @PrimaryKey
    private long startTime;
    private int count;
    private int avgHr;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }
}
