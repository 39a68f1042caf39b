/*
 * Scan-and-connect screen for a new belt. Each resume clears the list and starts a scan, and each
 * belt found is listed once, matched by address. A tap stops the scan and stores the belt as the
 * connection model, both in the BLE manager and in preferences. If that belt is already connected,
 * the details open at once; otherwise it connects and waits for the connection listener.
 * mConnectingAddress is the shared state: it is non-null only while an attempt started here is
 * pending, and the listener ignores events while it is null.
 */
package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.ble.BleHelper;
import com.lanriren.heybelt.ble.OdmConnModel;
import com.lanriren.heybelt.util.SpfUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.SimpleConnectionChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for belts, connects to the one tapped, remembers it as the belt to reconnect to and opens
 * its details, where it can be saved.
 */
public class AddDeviceActivity extends BaseActivity {
    /** True during registration: after saving, the details screen goes on to MainActivity. */
    public static final String EXTRA_IS_FIRST_SCAN = AddDeviceActivity.class.getName() + ".extra.IS_FIRST_SCAN";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.tv_add_device_status) TextView mTvStatus;
    @BindView(R.id.lv_add_device) ListView mLvDevices;

    /**
     * The adapter shows this same list, so rows are changed in place and then notifyDataSetChanged
     * is called.
     */
    private final List<Map<String, String>> mDevices = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private IBleManagerSrv mBleManager;
    private String mConnectingName;
    /**
     * Cleared on failure, on a rescan and when the details open.
     */
    private String mConnectingAddress;

    private final SimpleConnectionChangeListener mConnectionListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnected() {
            // Only the pending belt counts, compared ignoring case; connections made elsewhere are
            // ignored.
            if (mConnectingAddress != null && mConnectingAddress.equalsIgnoreCase(mBleManager.getCurrentConnectedDeviceAddress())) {
                openDeviceDetail();
            }
        }

        @Override
        public void onConnectedFailed(int errCode) {
            // Clearing the address keeps a repeated failure callback from showing the toast again.
            if (mConnectingAddress != null) {
                mConnectingAddress = null;
                ToastUtils.show(R.string.devs_mng_connection_failed);
                mTvStatus.setText(R.string.add_device_scan_done);
            }
        }
    };

    private final BleScannerHelper.OnScanListener mScanListener = new BleScannerHelper.OnScanListener() {
        @Override
        public void onDeviceFound(String name, String address) {
            // A linear duplicate check ignoring case, so "aa:bb" and "AA:BB" are one row.
            for (Map<String, String> row : mDevices) {
                if (address.equalsIgnoreCase(row.get(DevicesManagementActivity.KEY_ADDRESS))) {
                    return;
                }
            }
            mDevices.add(DevicesManagementActivity.beltRow(name, address));
            mAdapter.notifyDataSetChanged();
            // Shown once the first belt appears, though the scan keeps running.
            mTvStatus.setText(R.string.add_device_scan_done);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.add_device_title);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        // Shares DevicesManagementActivity's layout and row keys, so both lists look alike.
        mAdapter = DevicesManagementActivity.newBeltAdapter(this, mDevices);
        mLvDevices.setAdapter(mAdapter);
        mBleManager = BleOperateManager.getInstance(this);
        // Kept for the whole activity lifetime and removed in onDestroy.
        mBleManager.addOnConnectionChangeListener(mConnectionListener);
        // The user is only asked to turn Bluetooth on; onResume still starts a scan.
        if (!mBleManager.isBleEnable()) {
            BleHelper.requestUserOpenBle(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground, and onResume starts a fresh
        // one.
        BleScannerHelper.getScannerInstance().stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBleManager.removeOnConnectionChangeListener(mConnectionListener);
    }

    @OnClick(R.id.tv_add_device_scan)
    void startScan() {
        // A rescan drops the pending address, so a late onConnected for it opens nothing, though
        // the link attempt itself is not cancelled.
        mConnectingAddress = null;
        mDevices.clear();
        mAdapter.notifyDataSetChanged();
        mTvStatus.setText(R.string.add_device_scanning);
        BleScannerHelper.getScannerInstance().startScan(mScanListener);
    }

    @OnItemClick(R.id.lv_add_device)
    void onDeviceClick(int position) {
        Map<String, String> row = mDevices.get(position);
        // The scan is stopped before connecting.
        BleScannerHelper.getScannerInstance().stopScan();
        mConnectingName = row.get(DevicesManagementActivity.KEY_NAME);
        mConnectingAddress = row.get(DevicesManagementActivity.KEY_ADDRESS);
        mTvStatus.setText(R.string.add_device_connecting);
        // Remembered for OdmBleService, which reconnects to this belt later.
        mBleManager.setConnModel(new OdmConnModel(mConnectingAddress, mConnectingName));
        // Saved so that the chosen belt survives an app restart.
        SpfUtils.putString("conn_model_name", OdmConnModel.class.getSimpleName());
        SpfUtils.putString("conn_model_address", mConnectingAddress);
        // Already linked to this belt: no reconnect, straight to its details.
        if (mBleManager.isConnected() && mConnectingAddress.equalsIgnoreCase(mBleManager.getCurrentConnectedDeviceAddress())) {
            openDeviceDetail();
        } else {
            mBleManager.connectDirectly(mConnectingAddress);
        }
    }

    private void openDeviceDetail() {
        Map<String, Object> extras = new HashMap<>();
        extras.put(DeviceDetailInfoActivity.EXTRA_NAME, mConnectingName);
        extras.put(DeviceDetailInfoActivity.EXTRA_ADDRESS, mConnectingAddress);
        // This screen's own first-scan flag is passed on, false when absent.
        extras.put(EXTRA_IS_FIRST_SCAN, getIntent().getBooleanExtra(EXTRA_IS_FIRST_SCAN, false));
        // Cleared before leaving so a later onConnected cannot open the details a second time.
        mConnectingAddress = null;
        openActivity(DeviceDetailInfoActivity.class, extras);
        // Finished so that back from the details does not return to the scan.
        finish();
    }
}
