package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.BleDevice;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved belts. A tap opens the belt's details; "add" starts a scan for a new belt.
 */
public class DevicesManagementActivity extends BaseActivity {
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.lv_devs_mng) ListView mLvDevices;
    @BindView(R.id.tv_devs_mng_empty) TextView mTvEmpty;

    private final List<Map<String, String>> mDevices = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devices_management;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.devs_mng_title);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        mAdapter = new SimpleAdapter(this, mDevices, R.layout.item_belt,
                new String[]{KEY_NAME, KEY_ADDRESS},
                new int[]{R.id.tv_item_belt_name, R.id.tv_item_belt_address});
        mLvDevices.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Belts are saved and forgotten in DeviceDetailInfoActivity, so the list is read again.
        loadDevices();
    }

    private void loadDevices() {
        mDevices.clear();
        Realm realm = Realm.getDefaultInstance();
        for (BleDevice device : realm.where(BleDevice.class).findAll()) {
            Map<String, String> row = new HashMap<>();
            row.put(KEY_NAME, device.getName());
            row.put(KEY_ADDRESS, device.getAddress());
            mDevices.add(row);
        }
        realm.close();
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnItemClick(R.id.lv_devs_mng)
    void onDeviceClick(int position) {
        Map<String, String> row = mDevices.get(position);
        Map<String, Object> extras = new HashMap<>();
        extras.put(DeviceDetailInfoActivity.EXTRA_NAME, row.get(KEY_NAME));
        extras.put(DeviceDetailInfoActivity.EXTRA_ADDRESS, row.get(KEY_ADDRESS));
        extras.put(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY,
                getIntent().getBooleanExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, false));
        openActivity(DeviceDetailInfoActivity.class, extras);
    }

    @OnClick(R.id.tv_devs_mng_add)
    void doAddDevice() {
        openActivity(AddDeviceActivity.class);
    }
}
