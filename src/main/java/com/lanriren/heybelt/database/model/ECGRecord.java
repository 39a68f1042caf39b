package com.lanriren.heybelt.database.model;

import io.realm.ECGRecordRealmProxyInterface;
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
public class ECGRecord extends RealmObject implements ECGRecordRealmProxyInterface {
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
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public void setUpdateTime(long updateTime) {
        realmSet$updateTime(updateTime);
    }

    public int getHealthIndex() {
        return realmGet$healthIndex();
    }

    public void setHealthIndex(int healthIndex) {
        realmSet$healthIndex(healthIndex);
    }

    public int getmFatigue() {
        return realmGet$mFatigue();
    }

    public void setmFatigue(int mFatigue) {
        realmSet$mFatigue(mFatigue);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public long getSyncId() {
        return realmGet$syncId();
    }

    public void setSyncId(long syncId) {
        realmSet$syncId(syncId);
    }

    public boolean isSync() {
        return realmGet$sync();
    }

    public void setSync(boolean sync) {
        realmSet$sync(sync);
    }

    public boolean isUsable() {
        return realmGet$usable();
    }

    public void setUsable(boolean usable) {
        realmSet$usable(usable);
    }

    public RealmList<HeartRate> getHeartRates() {
        return realmGet$heartRates();
    }

    public void setHeartRates(RealmList<HeartRate> heartRates) {
        realmSet$heartRates(heartRates);
    }

    public RealmList<GStatus> getgStatuses() {
        return realmGet$gStatuses();
    }

    public void setgStatuses(RealmList<GStatus> gStatuses) {
        realmSet$gStatuses(gStatuses);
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
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int realmGet$healthIndex() {
        return healthIndex;
    }

    @Override
    public void realmSet$healthIndex(int healthIndex) {
        this.healthIndex = healthIndex;
    }

    @Override
    public int realmGet$mFatigue() {
        return mFatigue;
    }

    @Override
    public void realmSet$mFatigue(int mFatigue) {
        this.mFatigue = mFatigue;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public long realmGet$syncId() {
        return syncId;
    }

    @Override
    public void realmSet$syncId(long syncId) {
        this.syncId = syncId;
    }

    @Override
    public boolean realmGet$sync() {
        return sync;
    }

    @Override
    public void realmSet$sync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public boolean realmGet$usable() {
        return usable;
    }

    @Override
    public void realmSet$usable(boolean usable) {
        this.usable = usable;
    }

    @Override
    public RealmList<HeartRate> realmGet$heartRates() {
        return heartRates;
    }

    @Override
    public void realmSet$heartRates(RealmList<HeartRate> heartRates) {
        this.heartRates = heartRates;
    }

    @Override
    public RealmList<GStatus> realmGet$gStatuses() {
        return gStatuses;
    }

    @Override
    public void realmSet$gStatuses(RealmList<GStatus> gStatuses) {
        this.gStatuses = gStatuses;
    }
}
