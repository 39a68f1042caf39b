package com.lanriren.heybelt.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RunRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * 跑步记录
 * <p>
 * startTime is the primary key: every lookup and delete goes by it, and a run that was never
 * synced has no server id yet. The sync flag field is literally named isSync, because
 * RunNetWorkUtils queries it as equalTo("isSync", false). Distance is in metres, duration in
 * seconds. The sample lists start empty.
 */
public class RunRecord extends RealmObject implements RunRecordRealmProxyInterface {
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
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public long getSyncId() {
        return realmGet$syncId();
    }

    public void setSyncId(long syncId) {
        realmSet$syncId(syncId);
    }

    public void setUpdateTime(long updateTime) {
        realmSet$updateTime(updateTime);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public double getDistance() {
        return realmGet$distance();
    }

    public void setDistance(double distance) {
        realmSet$distance(distance);
    }

    public boolean isUsable() {
        return realmGet$usable();
    }

    public void setUsable(boolean usable) {
        realmSet$usable(usable);
    }

    public boolean isSync() {
        return realmGet$isSync();
    }

    public void setSync(boolean isSync) {
        realmSet$isSync(isSync);
    }

    public HeartInfo getHeartInfo() {
        return realmGet$heartInfo();
    }

    public void setHeartInfo(HeartInfo heartInfo) {
        realmSet$heartInfo(heartInfo);
    }

    public RealmList<Location> getLocations() {
        return realmGet$locations();
    }

    public void setLocations(RealmList<Location> locations) {
        realmSet$locations(locations);
    }

    public RealmList<HeartRate> getHeartRates() {
        return realmGet$heartRates();
    }

    public void setHeartRates(RealmList<HeartRate> heartRates) {
        realmSet$heartRates(heartRates);
    }

    public RealmList<StepModel> getStepModels() {
        return realmGet$stepModels();
    }

    public void setStepModels(RealmList<StepModel> stepModels) {
        realmSet$stepModels(stepModels);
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
    public long realmGet$syncId() {
        return syncId;
    }

    @Override
    public void realmSet$syncId(long syncId) {
        this.syncId = syncId;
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
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public double realmGet$distance() {
        return distance;
    }

    @Override
    public void realmSet$distance(double distance) {
        this.distance = distance;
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
    public boolean realmGet$isSync() {
        return isSync;
    }

    @Override
    public void realmSet$isSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public HeartInfo realmGet$heartInfo() {
        return heartInfo;
    }

    @Override
    public void realmSet$heartInfo(HeartInfo heartInfo) {
        this.heartInfo = heartInfo;
    }

    @Override
    public RealmList<Location> realmGet$locations() {
        return locations;
    }

    @Override
    public void realmSet$locations(RealmList<Location> locations) {
        this.locations = locations;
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
    public RealmList<StepModel> realmGet$stepModels() {
        return stepModels;
    }

    @Override
    public void realmSet$stepModels(RealmList<StepModel> stepModels) {
        this.stepModels = stepModels;
    }
}
