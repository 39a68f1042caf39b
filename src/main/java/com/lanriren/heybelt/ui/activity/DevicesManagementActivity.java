/*
 * Lists the belts stored in Realm as name and address rows of a SimpleAdapter, and reloads them on
 * every resume. It also holds the row keys, the adapter factory and the row builder that
 * AddDeviceActivity reuses. Tapping a row passes the belt's name and address, plus the flag saying
 * whether the run settings started this flow, to DeviceDetailInfoActivity.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Context;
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
    /** Keys of a belt row; AddDeviceActivity lists its belts the same way. */
    static final String KEY_NAME = "name";
    /**
     * These keys are the SimpleAdapter's from-names, so renaming one breaks both belt lists.
     */
    static final String KEY_ADDRESS = "address";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.lv_devs_mng) ListView mLvDevices;
    @BindView(R.id.tv_devs_mng_empty) TextView mTvEmpty;

    /**
     * Refilled in place because the adapter keeps this list.
     */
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
        mAdapter = newBeltAdapter(this, mDevices);
        mLvDevices.setAdapter(mAdapter);
    }

    /** Shows belt rows on item_belt. */
    static SimpleAdapter newBeltAdapter(Context context, List<Map<String, String>> belts) {
        // The from and to arrays pair by index: the name goes to tv_item_belt_name and the address
        // to tv_item_belt_address.
        return new SimpleAdapter(context, belts, R.layout.item_belt,
                new String[]{KEY_NAME, KEY_ADDRESS},
                new int[]{R.id.tv_item_belt_name, R.id.tv_item_belt_address});
    }

    static Map<String, String> beltRow(String name, String address) {
        Map<String, String> row = new HashMap<>();
        row.put(KEY_NAME, name);
        row.put(KEY_ADDRESS, address);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Belts are saved and forgotten in DeviceDetailInfoActivity, so the list is read again.
        loadDevices();
    }

    private void loadDevices() {
        // Cleared first so that a reload does not duplicate rows.
        mDevices.clear();
        Realm realm = Realm.getDefaultInstance();
        // Name and address are copied out as strings, so the rows stay readable after realm.close.
        for (BleDevice device : realm.where(BleDevice.class).findAll()) {
            mDevices.add(beltRow(device.getName(), device.getAddress()));
        }
        realm.close();
        mAdapter.notifyDataSetChanged();
        // The empty hint shows only when no belt is stored.
        mTvEmpty.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnItemClick(R.id.lv_devs_mng)
    void onDeviceClick(int position) {
        Map<String, String> row = mDevices.get(position);
        Map<String, Object> extras = new HashMap<>();
        extras.put(DeviceDetailInfoActivity.EXTRA_NAME, row.get(KEY_NAME));
        extras.put(DeviceDetailInfoActivity.EXTRA_ADDRESS, row.get(KEY_ADDRESS));
        // Passed on unchanged from this screen's intent, false when absent.
        extras.put(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY,
                getIntent().getBooleanExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, false));
        openActivity(DeviceDetailInfoActivity.class, extras);
    }

    @OnClick(R.id.tv_devs_mng_add)
    void doAddDevice() {
        // Opened without the first-scan flag, so AddDeviceActivity reads it as false.
        openActivity(AddDeviceActivity.class);
    }
}
