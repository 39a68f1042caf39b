package com.lanriren.heybelt.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 心电记录
 * <p>
 * startTime is the primary key: the record file is named after it and a local record has no
 * server id (syncId) until it is committed. duration is in seconds; bit 0x02 of type marks
 * the record as available, and type 0 is AUTO, 1 MANUAL. The sync flag field is named sync
 * (queried as equalTo("sync", false)). The sample lists start empty.
 */
public class ECGRecord extends RealmObject {
    @PrimaryKey
    private long startTime;
    private long updateTime;
    private int healthIndex;
    private int mFatigue;
    private int duration;
    private String filePath;
    private int type;
    private long syncId;
    private boolean sync;
    private boolean usable;
    private RealmList<HeartRate> heartRates = new RealmList<>();
    private RealmList<GStatus> gStatuses = new RealmList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getHealthIndex() {
        return healthIndex;
    }

    public void setHealthIndex(int healthIndex) {
        this.healthIndex = healthIndex;
    }

    public int getmFatigue() {
        return mFatigue;
    }

    public void setmFatigue(int mFatigue) {
        this.mFatigue = mFatigue;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public RealmList<HeartRate> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(RealmList<HeartRate> heartRates) {
        this.heartRates = heartRates;
    }

    public RealmList<GStatus> getgStatuses() {
        return gStatuses;
    }

    public void setgStatuses(RealmList<GStatus> gStatuses) {
        this.gStatuses = gStatuses;
    }
}
