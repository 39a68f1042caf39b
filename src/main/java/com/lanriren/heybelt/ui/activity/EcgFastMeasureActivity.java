package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;

/**
 * The fast ECG measurement entry of the ECG tab: a title bar with its title and back.
 */
public class EcgFastMeasureActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_measure;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(getTitleId());
        mTitleBar.setLeftClickListener(v -> onBackPressed());
    }

    protected int getTitleId() {
        return R.string.ecg_fast_measure_title;
    }
}
