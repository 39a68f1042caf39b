package com.lanriren.heybelt.ui.model;

import com.lanriren.heybelt.global.Constants;

/**
 * One detected beat of an ECG record: where its R peak is, how it was classed, and the RR
 * interval that led to it.
 */
public class ECGMark {
    private final int mPosition;
    private final Constants.EcgWaveMarker mType;
    private final int mRrInterval;

    public ECGMark(int position, Constants.EcgWaveMarker type, int rrInterval) {
        mPosition = position;
        mType = type;
        mRrInterval = rrInterval;
    }

    /**
     * Sample index of the R peak in the record file.
     */
    public int getPosition() {
        return mPosition;
    }

    public Constants.EcgWaveMarker getType() {
        return mType;
    }

    /**
     * Milliseconds since the previous beat; 0 for the first beat.
     */
    public int getRrInterval() {
        return mRrInterval;
    }
}
