/*
 * Lets the user choose a run mode and its options before a run, then launches RunningActivity with
 * them as extras. A carousel RecyclerView offers normal, time and distance runs; tapping the time
 * or distance card opens a picker whose choice is shown on the card and saved to
 * Config.RunSettingConfig, as are the countdown and the two toggles. Start first requires a
 * network, then either a connected, supported BLE device for indoor runs or location permission
 * plus GPS for outdoor ones, and finishes this screen once the run activity is opened. A BLE
 * connection listener, added in onResume and removed in onStop, keeps the device label current.
 */
package com.lanriren.heybelt.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.common.view.caroursel.CarouselLayoutManager;
import com.lanriren.common.view.caroursel.CarouselZoomPostLayoutListener;
import com.lanriren.common.view.caroursel.CenterScrollListener;
import com.lanriren.common.view.pickerview.OptionsPickerView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.RunSettingAdapter;
import com.lanriren.heybelt.adapter.model.RunSetting;
import com.lanriren.heybelt.base.ActivityCollector;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.UserSetting;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.BleManagerUtil;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 运动设置
 */
public class RunSettingActivity extends BaseActivity {

    /**
     * Each extra key below is this class's full name plus a suffix, giving keys specific to this
     * screen; this one is always put as true by getIntentArguments.
     */
    public static final String EXTRA_START_FROM_RUN_SETTING_ACTIVITY
            = RunSettingActivity.class.getName() + ".extra.START_FROM_RUN_SETTING_ACTIVITY";

    /**
     * Carries the countdown seconds as an Integer that getIntentArguments parses back out of the
     * countdown label.
     */
    public static final String EXTRA_COUNT_DOWN_VALUE
            = RunSettingActivity.class.getName() + ".extra.COUNT_DOWN_VALUE";

    /**
     * Carries the RunSetting at the carousel's centre position when start is pressed.
     */
    public static final String EXTRA_RUNNING_SETTING
            = RunSettingActivity.class.getName() + ".extra.RUNNING_SETTING";

    public static final String EXTRA_AUTO_PAUSE
            = RunSettingActivity.class.getName() + ".extra.AUTO_PAUSE";

    public static final String EXTRA_INDOOR_RUNNING
            = RunSettingActivity.class.getName() + ".extra.INDOOR_RUNNING";

    /**
     * Used by startGps for the location settings screen; onActivityResult re-checks GPS when it
     * returns with this code.
     */
    private static final int REQUEST_CODE_ENABLE_GPS = 100;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerview_runsetting)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_runsetting_connect_device)
    RelativeLayout mRlConnectDevice;
    @BindView(R.id.tv_runsetting_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.rl_runsetting_countdown)
    RelativeLayout mRlCountdown;
    @BindView(R.id.tv_runsetting_countdown)
    TextView mTvCountdown;
    @BindView(R.id.tglbtn_runsetting_auto_pause)
    ToggleButton mTglbtnAutoPause;
    @BindView(R.id.tglbtn_runsetting_indoor_running)
    ToggleButton mTglbtnIndoorRunning;
    @BindView(R.id.fl_runsetting_start_running)
    FrameLayout mFlStartRunning;

    /**
     * Backs the carousel adapter; filled once in initRunCarousel with normal, time and distance
     * entries in that order.
     */
    private List<RunSetting> mSettingTypesList = new ArrayList<>();

    /**
     * Time and countdown pickers are built in init, the distance picker in onResume; onBackPressed
     * calls all three, so none may still be null when back is pressed.
     */
    private OptionsPickerView<String> mDistancePickerView;
    private OptionsPickerView<String> mCountdownPickView;
    private OptionsPickerView<String> mTimePickerView;

    /**
     * Forwards the adapter's time and distance card taps to the matching pickers.
     */
    private RunSettingAdapter.OnSettingClickListener mSettingClickListener = new SettingClickListenerImpl();
    private RunSettingAdapter mAdapter;

    /**
     * Holds the last dialog built by doStartRunning; each failed indoor start replaces it.
     */
    private SuperDialog mHintDialog;
    /**
     * gps定位管理类
     */
    private LocationManager mLocationManager;

    /**
     * Every outcome except onConnecting refreshes the device label, so connect, disconnect and
     * failure all redraw it from the manager's current state.
     */
    private SimpleConnectionChangeListener connectionChangeListener = new SimpleConnectionChangeListener() {

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
            initConnectionStatus();
        }

        @Override
        public void onDisconnected() {
            initConnectionStatus();
        }

        @Override
        public void onConnectedFailed(int errCode) {
            initConnectionStatus();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_running_setting;
    }

    /**
     * Builds the time and countdown pickers before the carousel whose cards and labels open them,
     * then fills toggles and labels from saved config and draws the connection state. On Android
     * 6.0 and later it asks for coarse location up front, with request code 10, if not yet
     * granted.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        AppUtils.requestIgnoreBatteryOptimizations(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }
        }
        // Kept for the GPS provider checks in startGps and onActivityResult.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initTimePickerView();
        initCountdownPickerView();
        initRunCarousel();
        initTitleBar();
        // Setting a toggle here can fire its checked-change listener, so doAutoPause or
        // doIndoorRunning may run and write the same value back to config.
        displayConfigs();
        initConnectionStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Label updates arrive only between onResume and onStop; the direct initConnectionStatus
        // call catches any change made while the screen was stopped.
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(connectionChangeListener);
        initConnectionStatus();
        // The distance picker is rebuilt on each resume, so its unit label follows the unit
        // setting in force at that moment.
        initDistancePickerView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(connectionChangeListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ENABLE_GPS:
                // The settings screen sets no result, so the run starts only if GPS is now on and
                // at least one location permission is granted; otherwise the user stays here.
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && areLocationPermissionsGranted()) {
                    // Outdoor run, so the indoor flag is false.
                    openActivity(RunningActivity.class, getIntentArguments(false));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null check matters because the listener can call this after unbind has cleared
     * mTvDeviceName. Connected shows the run_connected_to text followed by the device name in grey
     * #666666; otherwise the connect prompt in red.
     */
    public void initConnectionStatus() {
        boolean isConnected = BleOperateManager.getInstance(this).isConnected();
        if (mTvDeviceName != null) {
            mTvDeviceName.setText(isConnected
                    ? getString(R.string.run_connected_to) + BleOperateManager.getInstance(this).getCurrentConnectedDeviceName()
                    : getString(R.string.run_connect_device));
            mTvDeviceName.setTextColor(isConnected
                    ? Color.parseColor("#666666")
                    : Color.parseColor("#ff0000"));
        }
    }

    @OnClick(R.id.rl_runsetting_connect_device)
    public void doConnectDevice() {
        openActivity(DevicesManagementActivity.class);
    }

    @OnClick(R.id.rl_runsetting_countdown)
    public void doCountDown() {
        mCountdownPickView.show();
    }

    /**
     * Nothing starts without a network connection. Indoor runs start only with a connected device
     * that BleManagerUtil accepts. Outdoor runs start only when startGps returns true; when it
     * instead opens the settings screen, the run may start later from onActivityResult, and after
     * a permission request the user must tap start again.
     */
    @OnClick(R.id.fl_runsetting_start_running)
    public void doStartRunning() {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(R.string.unavailable_network);
        } else {
            if (mTglbtnIndoorRunning.isChecked()) {
                IBleManagerSrv bleManagerSrv = BleOperateManager.getInstance(this);
                boolean isConnected = bleManagerSrv.isConnected();
                if (isConnected && BleManagerUtil.isDeviceSupported(bleManagerSrv)) {
                    openActivity(RunningActivity.class, getIntentArguments(true));
                    finish();
                } else {
                    // A disconnected device gets the connect dialog, an unsupported one the
                    // not-supported dialog.
                    if (!isConnected) {
                        mHintDialog = showDisConnectedDialog();
                    } else {
                        mHintDialog = showNotSupportedToConnectDeviceDialog();
                    }
                }
            } else {
                if (startGps()) {
                    openActivity(RunningActivity.class, getIntentArguments(false));
                    finish();
                }
            }
        }
    }

    /**
     * Saved at once, so the choice persists even if no run is started.
     */
    @OnCheckedChanged(R.id.tglbtn_runsetting_auto_pause)
    public void doAutoPause(CompoundButton buttonView, boolean isChecked) {
        Config.RunSettingConfig.setAutoPause(isChecked);
    }

    /**
     * Only persisted here; doStartRunning reads the toggle itself, not the config value.
     */
    @OnCheckedChanged(R.id.tglbtn_runsetting_indoor_running)
    public void doIndoorRunning(CompoundButton buttonView, boolean isChecked) {
        Config.RunSettingConfig.setIndoorRunning(isChecked);
    }

    /**
     * The run mode is the adapter item at the layout manager's centre position. The countdown is
     * recovered from the label by taking the text before the first run_second occurrence and
     * parsing it, so the label must begin with just the digits before that string, e.g. "3" then
     * the unit gives 3; any other text makes parseInt throw NumberFormatException.
     */
    private Map<String, Object> getIntentArguments(boolean isIndoorRunning) {
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) mRecyclerView.getLayoutManager();
        int curPos = layoutManager.getCenterItemPosition();
        RunSetting runSetting = mAdapter.getList().get(curPos);
        int countdown = Integer.parseInt(mTvCountdown.getText().toString().split(getString(R.string.run_second))[0]);

        Map<String, Object> map = new HashMap<>();
        map.put(EXTRA_START_FROM_RUN_SETTING_ACTIVITY, true);
        map.put(EXTRA_COUNT_DOWN_VALUE, countdown);
        map.put(EXTRA_AUTO_PAUSE, mTglbtnAutoPause.isChecked());
        map.put(EXTRA_RUNNING_SETTING, runSetting);
        map.put(EXTRA_INDOOR_RUNNING, isIndoorRunning);
        return map;
    }

    /**
     * The countdown label is the saved number immediately followed by the dialog_second string,
     * with no space.
     */
    private void displayConfigs() {
        mTglbtnAutoPause.setChecked(Config.RunSettingConfig.getAutoPause());
        mTglbtnIndoorRunning.setChecked(Config.RunSettingConfig.getIndoorRunning());
        mTvCountdown.setText(String.format(Locale.getDefault(), "%d%s",
                Config.RunSettingConfig.getCountdown(),
                getString(R.string.dialog_second)));
    }

    /**
     * 跑步选项
     */
    private void initRunCarousel() {
        // This order fixes carousel positions: 0 normal, 1 time, 2 distance. Time and distance
        // start with their saved text; normal has none.
        mSettingTypesList.add(new RunSetting(RunSetting.RunType.NORMAL, ""));
        mSettingTypesList.add(new RunSetting(RunSetting.RunType.TIME, Config.RunSettingConfig.getTime()));
        mSettingTypesList.add(new RunSetting(RunSetting.RunType.DISTANCE, Config.RunSettingConfig.getDistance()));

        mAdapter = new RunSettingAdapter(this, mSettingTypesList, mSettingClickListener);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        // enable zoom effect
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // getIntentArguments reads whichever item sits at the centre position, so that item is the
        // mode that gets started.
        mRecyclerView.addOnScrollListener(new CenterScrollListener());
    }

    /**
     * 设置倒计时界面
     */
    private void initCountdownPickerView() {
        // Offers 0 to 10 seconds as plain numbers with the seconds unit shown as a label. Index
        // equals value, so picking index 3 calls doSetCountdown(3). The picker opens on index 1
        // (one second), not on the saved countdown.
        mCountdownPickView = new OptionsPickerView<>(this);
        List<String> items = new ArrayList<>();
        String itemText;
        for (int i = 0; i <= 10; i++) {
            itemText = String.format(Locale.getDefault(), "%d", i);
            items.add(itemText);
        }
        mCountdownPickView.setPicker(items);
        mCountdownPickView.setCyclic(false, true, true);
        mCountdownPickView.setSelectOptions(1);
        mCountdownPickView.setLabels(getString(R.string.dialog_second));
        mCountdownPickView.setCancelable(true);
        mCountdownPickView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                doSetCountdown(Integer.parseInt(items.get(options1)));
            }
        });
    }

    /**
     * 设置里程界面
     */
    private void initDistancePickerView() {
        // Items run from 0.25 to 50.00 in steps of 0.25, 200 entries: the loop adds before
        // formatting, so 0 never appears, and the pass that starts at 49.75 adds 50.00 before the
        // loop stops. 0.25 is exact in binary float, so the sums do not drift. Formatting uses the
        // default locale, so the decimal separator may be a comma. The picker opens on index 1,
        // 0.50.
        mDistancePickerView = new OptionsPickerView<>(this);
        List<String> items = new ArrayList<>();
        String itemText;
        float distance = 0;
        while (distance < 50) {
            distance += 0.25f;
            itemText = String.format(Locale.getDefault(), "%.2f", distance);
            items.add(itemText);
        }
        mDistancePickerView.setPicker(items);
        mDistancePickerView.setTitle(getString(R.string.dialog_title_set_distance));
        mDistancePickerView.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        mDistancePickerView.setSelectOptions(1);
        // The unit setting changes only the label; the numbers are the same in either unit.
        if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM)
            mDistancePickerView.setLabels(getString(R.string.dialog_mileage_foot));
        else
            mDistancePickerView.setLabels(getString(R.string.dialog_mileage));
        mDistancePickerView.setCancelable(true);
        mDistancePickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The formatted item text itself is passed on and stored, not a number.
                doSetDistance(items.get(options1));
            }
        });

    }

    /**
     * 设置时间界面
     */
    private void initTimePickerView() {
        // Items cover 5 to 720 minutes in 5-minute steps, 144 entries. Under an hour the text is
        // m:00, e.g. 45 gives 45:00; from an hour on it is h:mm:00, e.g. 125 gives 2:05:00 and 720
        // gives 12:00:00. Index 1, the initial selection, is 10:00.
        mTimePickerView = new OptionsPickerView<>(this);
        List<String> items = new ArrayList<>();
        String itemText;
        int time = 5;
        int maxTime = 720;
        while (time <= maxTime) {
            int h = time / 60;
            int m = time % 60;
            if (h > 0) {
                itemText = String.format(Locale.getDefault(), "%d:%02d:00", h, m);
            } else {
                itemText = String.format(Locale.getDefault(), "%d:00", m);
            }
            items.add(itemText);
            time += 5;
        }
        mTimePickerView.setPicker(items);
        mTimePickerView.setTitle(getString(R.string.dialog_title_set_time));
        mTimePickerView.setCyclic(false, true, true);
        // 设置默认选中的三级项目
        mTimePickerView.setSelectOptions(1);
        mTimePickerView.setCancelable(true);
        mTimePickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Like the distance picker, the item string is stored as shown.
                doSetTime(items.get(options1));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If any picker is showing, back only closes the pickers; otherwise it opens MainActivity,
        // calls ActivityCollector.finishAll with it, and finishes this screen.
        if (mDistancePickerView.isShowing() || mTimePickerView.isShowing() || mCountdownPickView.isShowing()) {
            mDistancePickerView.dismiss();
            mTimePickerView.dismiss();
            mCountdownPickView.dismiss();
        } else {
            openActivity(MainActivity.class);
            ActivityCollector.finishAll(MainActivity.class);
            finish();
        }
    }

    private void initTitleBar() {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.run_setting_title);
        // The title bar's back icon goes through onBackPressed, so it too closes an open picker
        // first.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Writes the label in the same number-then-dialog_second form as displayConfigs and persists
     * the value for the next visit.
     */
    private void doSetCountdown(int countdown) {
        mTvCountdown.setText(String.format(Locale.getDefault(), "%d%s",
                countdown,
                getString(R.string.dialog_second)));
        Config.RunSettingConfig.setCountdown(countdown);
    }

    /**
     * Shows the chosen text on the distance card and saves the same string to config.
     */
    private void doSetDistance(String distanceText) {
        KLog.i("Zero", "distance: " + distanceText);
        mAdapter.setText(distanceText, RunSetting.RunType.DISTANCE);
        Config.RunSettingConfig.setDistance(distanceText);
    }

    /**
     * Shows the chosen text on the time card and saves the same string to config.
     */
    private void doSetTime(String timeText) {
        mAdapter.setText(timeText, RunSetting.RunType.TIME);
        Config.RunSettingConfig.setTime(timeText);
    }

    /**
     * This dialog closes on a touch outside it, unlike the not-supported dialog below.
     */
    private SuperDialog showDisConnectedDialog() {
        return new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_failed_to_connect_device))
                .setCanceledOnTouchOutside(true)
                .build();
    }

    private SuperDialog showNotSupportedToConnectDeviceDialog() {
        return new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind03)
                .setMessage(getString(R.string.common_ecg_function_not_support_hint))
                .build();
    }

    /**
     * Receives the adapter's card taps; the pickers are built in init and onResume, before the
     * user can tap a card.
     */
    private class SettingClickListenerImpl implements RunSettingAdapter.OnSettingClickListener {

        @Override
        public void onSetTime() {
            mTimePickerView.show();
        }

        @Override
        public void onSetDistance() {
            mDistancePickerView.show();
        }
    }

    /**
     * 开启GPS
     */
    private boolean startGps() {
        // This returns true only when fine location is granted, the GPS provider is on and a
        // location permission is held. Without fine location it returns false and asks for it.
        boolean startSuccess = false;
        // Missing fine location leads to one request for both location permissions with code 0,
        // and startSuccess stays false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns false here too; a run may still begin from onActivityResult on return
                // with REQUEST_CODE_ENABLE_GPS.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_ENABLE_GPS);
            } else if (!areLocationPermissionsGranted()) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        0x00);
            } else {
                startSuccess = true;
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    0x00);
        }
        return startSuccess;
    }

    /**
     * True if either coarse or fine location is granted; one of them is enough.
     */
    private boolean areLocationPermissionsGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
