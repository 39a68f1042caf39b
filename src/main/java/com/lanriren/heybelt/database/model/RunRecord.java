package com.lanriren.heybelt.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 跑步记录
 * <p>
 * startTime is the primary key: every lookup and delete goes by it, and a run that was never
 * synced has no server id yet. The sync flag field is literally named isSync, because
 * RunNetWorkUtils queries it as equalTo("isSync", false). Distance is in metres, duration in
 * seconds. The sample lists start empty.
 */
public class RunRecord extends RealmObject {
    @PrimaryKey
    private long startTime;
    private long syncId;
    private long updateTime;
    private int duration;
    private double distance;
    private boolean usable;
    private boolean isSync;
    private HeartInfo heartInfo;
    private RealmList<Location> locations = new RealmList<>();
    private RealmList<HeartRate> heartRates = new RealmList<>();
    private RealmList<StepModel> stepModels = new RealmList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public HeartInfo getHeartInfo() {
        return heartInfo;
    }

    public void setHeartInfo(HeartInfo heartInfo) {
        this.heartInfo = heartInfo;
    }

    public RealmList<Location> getLocations() {
        return locations;
    }

    public void setLocations(RealmList<Location> locations) {
        this.locations = locations;
    }

    public RealmList<HeartRate> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(RealmList<HeartRate> heartRates) {
        this.heartRates = heartRates;
    }

    public RealmList<StepModel> getStepModels() {
        return stepModels;
    }

    public void setStepModels(RealmList<StepModel> stepModels) {
        this.stepModels = stepModels;
    }
}
