/*
 * Parcelable snapshot of a live run. It holds the running and auto-pause flags, the last location,
 * the distance before it, the run type, whether heart-rate data is sent, the display values and
 * the stopwatch. Values come in through the constructor and go out through the getters.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, or a restored snapshot gets shifted values.
 */
package com.lanriren.heybelt.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanriren.heybelt.adapter.model.RunningDisplay;
import com.lanriren.heybelt.database.model.Location;

/**
 * Snapshot of a live run, written once a second so a killed run process can carry on.
 */
public class SpotSaving implements Parcelable {
    private boolean mIsRunning;
    private boolean mIsAutoPause;
    private Location mProLocation;
    private double mPreTotalDistance;
    private int mRunType;
    private boolean isSendHRData;
    private RunningDisplay mRunningDisplay;
    /**
     * Nested as a Parcelable: only the running time and pause start travel, and a clock read back
     * is paused until continueClock.
     */
    private RunningTimeClock mRunningTimeClock;

    public SpotSaving(boolean mIsRunning, boolean mIsAutoPause, Location mProLocation, double mPreTotalDistance, int mRunType, boolean isSendHRData, RunningDisplay runningDisplay, RunningTimeClock clock) {
        this.mIsRunning = mIsRunning;
        this.mIsAutoPause = mIsAutoPause;
        this.mProLocation = mProLocation;
        this.mPreTotalDistance = mPreTotalDistance;
        this.mRunType = mRunType;
        this.isSendHRData = isSendHRData;
        this.mRunningDisplay = runningDisplay;
        this.mRunningTimeClock = clock;
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean is a byte, where any nonzero
     * value means true.
     */
    protected SpotSaving(Parcel in) {
        mIsRunning = in.readByte() != 0;
        mIsAutoPause = in.readByte() != 0;
        // The class's own loader lets readValue create a Location; a null that was written comes
        // back as null.
        mProLocation = (Location) in.readValue(Location.class.getClassLoader());
        mPreTotalDistance = in.readDouble();
        mRunType = in.readInt();
        isSendHRData = in.readByte() != 0;
        mRunningDisplay = (RunningDisplay) in.readValue(RunningDisplay.class.getClassLoader());
        // Yields a paused clock whose elapsed time is the running time at the moment of writing.
        mRunningTimeClock = in.readParcelable(RunningTimeClock.class.getClassLoader());
    }

    public boolean ismIsRunning() {
        return mIsRunning;
    }

    public boolean ismIsAutoPause() {
        return mIsAutoPause;
    }

    public Location getmProLocation() {
        return mProLocation;
    }

    public double getmPreTotalDistance() {
        return mPreTotalDistance;
    }

    public int getmRunType() {
        return mRunType;
    }

    public boolean isSendHRData() {
        return isSendHRData;
    }

    public RunningDisplay getmRunningDisplay() {
        return mRunningDisplay;
    }

    public RunningTimeClock getmRunningTimeClock() {
        return mRunningTimeClock;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 or 0, matching the readByte checks in the Parcel
        // constructor.
        dest.writeByte((byte) (mIsRunning ? 1 : 0));
        dest.writeByte((byte) (mIsAutoPause ? 1 : 0));
        // Location and RunningDisplay go by whatever they are (Parcelable or Serializable).
        dest.writeValue(mProLocation);
        dest.writeDouble(mPreTotalDistance);
        dest.writeInt(mRunType);
        dest.writeByte((byte) (isSendHRData ? 1 : 0));
        dest.writeValue(mRunningDisplay);
        // writeParcelable stores the class name before the clock, which lets readParcelable know
        // what to create; a null clock is allowed.
        dest.writeParcelable(mRunningTimeClock, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild snapshots and arrays of them.
     */
    public static final Creator<SpotSaving> CREATOR = new Creator<SpotSaving>() {
        @Override
        public SpotSaving createFromParcel(Parcel in) {
            return new SpotSaving(in);
        }

        @Override
        public SpotSaving[] newArray(int size) {
            return new SpotSaving[size];
        }
    };
}
