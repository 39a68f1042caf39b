package com.lanriren.heybelt.ui.model;

/**
 * A run as two parallel series, one entry per sample: the distance covered so far (metres) and
 * the running time so far (milliseconds, pauses left out).
 */
public class RunDetails {
    private final double[] mDistances;
    private final long[] mTimes;

    public RunDetails(double[] distances, long[] times) {
        mDistances = distances;
        mTimes = times;
    }

    public double[] getDistances() {
        return mDistances;
    }

    public long[] getTimes() {
        return mTimes;
    }
}
