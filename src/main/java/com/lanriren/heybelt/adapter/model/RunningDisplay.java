package com.lanriren.heybelt.adapter.model;

import com.baidu.mapapi.model.LatLng;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.StepModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The live state of a run as the running service keeps it and broadcasts it: elapsed time,
 * distance, speed, heart rate, the samples so far, and flags telling a receiver which parts
 * changed since the last broadcast. Serializable only.
 */
public class RunningDisplay implements Serializable {
    private static final long serialVersionUID = 1L;

    private RunSetting mRunSetting;
    /** Seconds. */
    private long mTotalDuration;
    /** Metres. */
    private double mTotalDistance;
    /** Metres per second. */
    private float mSpeed;
    private int mHr;
    private int mSensorContactStatus;
    private boolean mUpdateTime;
    private boolean mUpdateOther;
    private boolean mUpdateHeart;
    private ArrayList<Location> mLocations;
    /** Track points in BD-09 for the map; paused fixes are left out. */
    private ArrayList<LatLng> mNormalLatLngs;
    private ArrayList<StepModel> mStepModels;
    private ArrayList<HeartRate> mHeartRates;

    /**
     * Sets the starting values and gives the display empty sample lists.
     */
    public void init(long totalDuration, double totalDistance, float speed, int hr) {
        mTotalDuration = totalDuration;
        mTotalDistance = totalDistance;
        mSpeed = speed;
        mHr = hr;
        mLocations = new ArrayList<>();
        mNormalLatLngs = new ArrayList<>();
        mStepModels = new ArrayList<>();
        mHeartRates = new ArrayList<>();
    }

    public void reset() {
        mTotalDuration = 0;
        mTotalDistance = 0;
        mSpeed = 0;
        mHr = 0;
        mSensorContactStatus = 0;
        mUpdateTime = false;
        mUpdateOther = false;
        mUpdateHeart = false;
        if (mLocations != null) {
            mLocations.clear();
            mNormalLatLngs.clear();
            mStepModels.clear();
            mHeartRates.clear();
        }
    }

    /**
     * A copy that later changes to this display do not reach: the scalars are copied and the
     * lists are new lists of the same samples (a sample is never changed once added).
     */
    public RunningDisplay deepClone() {
        RunningDisplay clone = new RunningDisplay();
        if (mRunSetting != null) {
            clone.mRunSetting = new RunSetting(mRunSetting.getType(), mRunSetting.getText());
        }
        clone.mTotalDuration = mTotalDuration;
        clone.mTotalDistance = mTotalDistance;
        clone.mSpeed = mSpeed;
        clone.mHr = mHr;
        clone.mSensorContactStatus = mSensorContactStatus;
        clone.mUpdateTime = mUpdateTime;
        clone.mUpdateOther = mUpdateOther;
        clone.mUpdateHeart = mUpdateHeart;
        if (mLocations != null) {
            clone.mLocations = new ArrayList<>(mLocations);
            clone.mNormalLatLngs = new ArrayList<>(mNormalLatLngs);
            clone.mStepModels = new ArrayList<>(mStepModels);
            clone.mHeartRates = new ArrayList<>(mHeartRates);
        }
        return clone;
    }

    public RunSetting getRunSetting() {
        return mRunSetting;
    }

    public void setRunSetting(RunSetting runSetting) {
        mRunSetting = runSetting;
    }

    public long getTotalDuration() {
        return mTotalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        mTotalDuration = totalDuration;
    }

    public String getHour() {
        return String.format(Locale.US, "%02d", mTotalDuration / 3600);
    }

    public String getMin() {
        return String.format(Locale.US, "%02d", mTotalDuration % 3600 / 60);
    }

    public String getSecond() {
        return String.format(Locale.US, "%02d", mTotalDuration % 60);
    }

    public double getTotalDistance() {
        return mTotalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        mTotalDistance = totalDistance;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public int getHr() {
        return mHr;
    }

    public void setHr(int hr) {
        mHr = hr;
    }

    public void setSensorContactStatus(int sensorContactStatus) {
        mSensorContactStatus = sensorContactStatus;
    }

    public void setUpdateTime(boolean updateTime) {
        mUpdateTime = updateTime;
    }

    public void setUpdateOther(boolean updateOther) {
        mUpdateOther = updateOther;
    }

    public void setUpdateHeart(boolean updateHeart) {
        mUpdateHeart = updateHeart;
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public List<LatLng> getNormalLatLngs() {
        return mNormalLatLngs;
    }

    public List<StepModel> getStepModels() {
        return mStepModels;
    }

    public List<HeartRate> getHeartRates() {
        return mHeartRates;
    }
}
