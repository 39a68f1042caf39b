package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 1公里最佳记录
 * <p>
 * startTime is the primary key, so a second record with the same start time replaces the
 * stored row instead of adding one.
 */
public class OneKmBest extends RealmObject implements RunBest {
    @PrimaryKey
    private long startTime;
    private long duration;

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
