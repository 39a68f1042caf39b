package com.lanriren.heybelt.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * The run's stopwatch: counts running time only and tells the listener the running milliseconds at
 * every whole second, on the main thread. Read back from SpotSaving's parcel it is paused until
 * continueClock, so the time the process was gone is not counted.
 */
public class RunningTimeClock implements Parcelable {
    private static final long TICK_MS = 1000;

    /** Running time before the current running stretch. */
    private long mElapsed;
    /** SystemClock.elapsedRealtime() when the current running stretch began. */
    private long mStretchStart;
    private boolean mIsPaused = true;
    /** Wall-clock time the current pause began. */
    private long mPauseStartTime;

    private RunningTimeListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface RunningTimeListener {
        void updateTime(long currTimeMillis);
    }

    public RunningTimeClock() {
    }

    private RunningTimeClock(Parcel in) {
        mElapsed = in.readLong();
        mPauseStartTime = in.readLong();
    }

    public synchronized void startClock(RunningTimeListener listener) {
        mListener = listener;
        mElapsed = 0;
        mIsPaused = false;
        mStretchStart = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public synchronized void pauseClock() {
        if (mIsPaused) {
            return;
        }
        mElapsed = getRunningTime();
        mIsPaused = true;
        mPauseStartTime = System.currentTimeMillis();
        mHandler.removeCallbacks(mTick);
    }

    public synchronized void continueClock() {
        if (!mIsPaused) {
            return;
        }
        mIsPaused = false;
        mStretchStart = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS - mElapsed % TICK_MS);
    }

    public synchronized void stopClock() {
        mElapsed = getRunningTime();
        mIsPaused = true;
        mListener = null;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized long getPauseStartTime() {
        return mPauseStartTime;
    }

    /** Restore path: the listener of a clock read back from a parcel, paused since pauseStartTime. */
    public synchronized void setRunningTimeListener(long pauseStartTime, RunningTimeListener listener) {
        mPauseStartTime = pauseStartTime;
        mListener = listener;
    }

    private long getRunningTime() {
        return mIsPaused ? mElapsed : mElapsed + (SystemClock.elapsedRealtime() - mStretchStart);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long time;
            RunningTimeListener listener;
            synchronized (RunningTimeClock.this) {
                if (mIsPaused) {
                    return;
                }
                time = getRunningTime();
                listener = mListener;
                mHandler.postDelayed(this, TICK_MS - time % TICK_MS);
            }
            if (listener != null) {
                listener.updateTime(time);
            }
        }
    };

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getRunningTime());
        dest.writeLong(mPauseStartTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RunningTimeClock> CREATOR = new Creator<RunningTimeClock>() {
        @Override
        public RunningTimeClock createFromParcel(Parcel in) {
            return new RunningTimeClock(in);
        }

        @Override
        public RunningTimeClock[] newArray(int size) {
            return new RunningTimeClock[size];
        }
    };
}
