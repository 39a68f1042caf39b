package com.lanriren.heybelt.ui.activity;

import com.lanriren.heybelt.R;

/**
 * The manual ECG measurement of the ECG tab: the fast measurement's screen under its own title,
 * counting up, stopped by the user once Constants.ECG_MEASURE_MIN_COUNTDOWN seconds have passed.
 */
public class EcgManualMeasureActivity extends EcgFastMeasureActivity {

    @Override
    protected int getTitleId() {
        return R.string.ecg_manual_measure_title;
    }

    @Override
    protected boolean isManual() {
        return true;
    }
}
