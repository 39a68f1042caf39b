package com.lanriren.heybelt.ui.activity;

import com.lanriren.heybelt.R;

/**
 * The manual ECG measurement entry of the ECG tab: the fast entry's screen under its own title.
 */
public class EcgManualMeasureActivity extends EcgFastMeasureActivity {

    @Override
    protected int getTitleId() {
        return R.string.ecg_manual_measure_title;
    }
}
