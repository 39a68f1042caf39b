/*
 * Registration screen with a back button and a search action. The search opens AddDeviceActivity
 * flagged as the first scan.
 */
package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the registration: leads to the first scan for a belt.
 */
public class ConnectDeviceActivity extends BaseActivity {

    @BindView(R.id.title_bar) TitleBar mTitleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.connect_device_title);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
    }

    @OnClick(R.id.tv_connect_device_search)
    void doSearch() {
        Map<String, Object> extras = new HashMap<>();
        // True marks the first scan, and AddDeviceActivity passes the flag on to the details
        // screen.
        extras.put(AddDeviceActivity.EXTRA_IS_FIRST_SCAN, true);
        openActivity(AddDeviceActivity.class, extras);
    }
}
