package com.lanriren.heybelt.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Heart rate variability of one minute of an ECG record: time-domain values in ms, pNN50 in
 * percent, band powers in ms². The non-linear values are not computed and stay 0.
 */
public class HrvInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    double mSDNN;
    double mRMSSD;
    double mPNN50;
    double mULF;
    double mVLF;
    double mLF;
    double mHF;
    double mTP;
    double mLFHF;

    /**
     * Field-wise mean; all zeros for a null or empty list.
     */
    public static HrvInfo averageHrvInfo(List<HrvInfo> list) {
        HrvInfo average = new HrvInfo();
        if (list == null || list.isEmpty()) {
            return average;
        }
        for (HrvInfo info : list) {
            average.mSDNN += info.mSDNN;
            average.mRMSSD += info.mRMSSD;
            average.mPNN50 += info.mPNN50;
            average.mULF += info.mULF;
            average.mVLF += info.mVLF;
            average.mLF += info.mLF;
            average.mHF += info.mHF;
            average.mTP += info.mTP;
            average.mLFHF += info.mLFHF;
        }
        int n = list.size();
        average.mSDNN /= n;
        average.mRMSSD /= n;
        average.mPNN50 /= n;
        average.mULF /= n;
        average.mVLF /= n;
        average.mLF /= n;
        average.mHF /= n;
        average.mTP /= n;
        average.mLFHF /= n;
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
        return 0;
    }

    public double getCoorDimension() {
        return 0;
    }

    public double getEmbedDimension() {
        return 0;
    }

    public double getJoinEntropy() {
        return 0;
    }

    public double getLyapunoExp() {
        return 0;
    }
}
