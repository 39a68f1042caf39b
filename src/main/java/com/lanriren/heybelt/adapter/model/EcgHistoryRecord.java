/*
 * Carries one row of the ECG record list as plain fields set by whoever builds the row. The only
 * public field is the doctor status, which may be written from a different thread than the one
 * that reads it.
 */
package com.lanriren.heybelt.adapter.model;

import com.lanriren.heybelt.global.Constants;

/**
 * One row of the ECG record list. mDoctorStatus is filled later from the server, on another
 * thread; it is null until then.
 */
public class EcgHistoryRecord {
    private long mStartTime;
    private long mSyncId;
    private int mHealthIndex;
    private int mAvgHr;
    private boolean mAvailable;
    private Constants.ECGType mType;
    /** Seconds. */
    private int mDuration;

    /**
     * Volatile, so a status written by the server thread is seen by the UI thread reading it
     * without a lock; readers must still handle null.
     */
    public volatile Constants.DoctorStatus mDoctorStatus;

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getSyncId() {
        return mSyncId;
    }

    public void setSyncId(long syncId) {
        mSyncId = syncId;
    }

    public int getHealthIndex() {
        return mHealthIndex;
    }

    public void setHealthIndex(int healthIndex) {
        mHealthIndex = healthIndex;
    }

    public int getAvgHr() {
        return mAvgHr;
    }

    public void setAvgHr(int avgHr) {
        mAvgHr = avgHr;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public Constants.ECGType getType() {
        return mType;
    }

    public void setType(Constants.ECGType type) {
        mType = type;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
