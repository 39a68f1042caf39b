package com.lanriren.heybelt.database.model;

import io.realm.RealmObject;
import io.realm.TenKmBestRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * 10公里最佳记录
 */
public class TenKmBest extends RealmObject implements RunBest, TenKmBestRealmProxyInterface {
    /**
     * startTime is the primary key, so a second record with the same start time replaces the
     * stored row instead of adding one.
     */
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
    /**
     * The public getters and setters go through these accessors so that a Realm proxy subclass can
     * override them to read and write managed data.
     */
    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration=duration;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime=startTime;
    }
}
