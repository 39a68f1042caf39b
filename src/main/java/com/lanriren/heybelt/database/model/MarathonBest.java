package com.lanriren.heybelt.database.model;

import io.realm.MarathonBestRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 全程马拉松最佳记录
 * <p>
 * startTime is the primary key, so a second record with the same start time replaces the
 * stored row instead of adding one.
 */
public class MarathonBest extends RealmObject implements RunBest, MarathonBestRealmProxyInterface {
    @PrimaryKey
    private long startTime;
    private long duration;

    @Override
    public long getStartTime() {
        return realmGet$startTime();
    }

    @Override
    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    @Override
    public long getDuration() {
        return realmGet$duration();
    }

    @Override
    public void setDuration(long duration) {
        realmSet$duration(duration);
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
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }
}
