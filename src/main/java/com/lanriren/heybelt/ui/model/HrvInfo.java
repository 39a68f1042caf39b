/*
 * Holds fourteen heart rate variability values for one minute as package-visible doubles that can
 * only be read from outside through getters. It also has averageHrvInfo, which folds a list of
 * them into one field-wise mean. There are no setters and no constructor arguments, so only code
 * in this package can fill an instance.
 */
package com.lanriren.heybelt.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Heart rate variability of one minute of an ECG record: time-domain values in ms, pNN50 in
 * percent, band powers in ms², and the non-linear values of the same intervals.
 */
public class HrvInfo implements Serializable {
    /**
     * Fixed explicitly, so the serialized identity does not depend on the hash the runtime would
     * otherwise compute from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Package access lets averageHrvInfo accumulate into a fresh instance directly.
     */
    double mSDNN;
    double mRMSSD;
    double mPNN50;
    double mULF;
    double mVLF;
    double mLF;
    double mHF;
    double mTP;
    double mLFHF;
    double mApprEntropy;
    double mCoorDimension;
    double mEmbedDimension;
    double mJoinEntropy;
    double mLyapunoExp;

    /**
     * Field-wise mean; all zeros for a null or empty list.
     */
    public static HrvInfo averageHrvInfo(List<HrvInfo> list) {
        // Starts at zero, so it is both the empty-list result and the running sum.
        HrvInfo average = new HrvInfo();
        if (list == null || list.isEmpty()) {
            return average;
        }
        // A null element in the list throws NullPointerException here.
        for (HrvInfo info : list) {
            average.mSDNN += info.mSDNN;
            average.mRMSSD += info.mRMSSD;
            average.mPNN50 += info.mPNN50;
            average.mULF += info.mULF;
            average.mVLF += info.mVLF;
            average.mLF += info.mLF;
            average.mHF += info.mHF;
            average.mTP += info.mTP;
            // LF/HF is averaged as a plain mean of ratios: minutes with 2.0 and 0.5 give 1.25,
            // which is not mean LF divided by mean HF.
            average.mLFHF += info.mLFHF;
            average.mApprEntropy += info.mApprEntropy;
            average.mCoorDimension += info.mCoorDimension;
            average.mEmbedDimension += info.mEmbedDimension;
            average.mJoinEntropy += info.mJoinEntropy;
            average.mLyapunoExp += info.mLyapunoExp;
        }
        // Always at least 1 here because the empty case already returned, so no division by zero
        // occurs.
        int n = list.size();
        // Example: SDNN values 40 and 60 sum to 100, and dividing by 2 gives 50.
        average.mSDNN /= n;
        average.mRMSSD /= n;
        average.mPNN50 /= n;
        average.mULF /= n;
        average.mVLF /= n;
        average.mLF /= n;
        average.mHF /= n;
        average.mTP /= n;
        average.mLFHF /= n;
        average.mApprEntropy /= n;
        average.mCoorDimension /= n;
        average.mEmbedDimension /= n;
        average.mJoinEntropy /= n;
        average.mLyapunoExp /= n;
        return average;
    }

    public double getSDNN() {
        return mSDNN;
    }

    public double getRMSSD() {
        return mRMSSD;
    }

    public double getPNN50() {
        return mPNN50;
    }

    public double getULF() {
        return mULF;
    }

    public double getVLF() {
        return mVLF;
    }

    public double getLF() {
        return mLF;
    }

    public double getHF() {
        return mHF;
    }

    public double getTP() {
        return mTP;
    }

    public double getLFHF() {
        return mLFHF;
    }

    public double getApprEntropy() {
        return mApprEntropy;
    }

    public double getCoorDimension() {
        return mCoorDimension;
    }

    public double getEmbedDimension() {
        return mEmbedDimension;
    }

    public double getJoinEntropy() {
        return mJoinEntropy;
    }

    public double getLyapunoExp() {
        return mLyapunoExp;
    }
}
