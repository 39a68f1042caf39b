/*
 * Shows one belt device, picked by the address passed in the intent: its connection state, signal
 * strength polled each second, heart rate, hardware, firmware and model info. It also lets the
 * user rename, save or forget the device's Realm record. A hardware-revision read triggers a
 * latest-version lookup, whose result is stored on mSavedBleDevice and compared with the firmware
 * revision read from the device to decide whether the update row shows. Tapping that row downloads
 * the package, which fills the first 10% of the progress bar, then runs Nordic DFU for the
 * remaining 90% while touches are swallowed. Once the device reconnects at the same address, the
 * screen closes. The connection listener lives from initData to onDestroy and the DFU progress
 * listener from onStart to onStop.
 */
package com.lanriren.heybelt.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.SignalView;
import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.ble.BleHelper;
import com.lanriren.heybelt.database.model.BleDevice;
import com.lanriren.heybelt.global.FirmwareOtaInfo;
import com.lanriren.heybelt.service.DfuService;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.SignalConvertUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.nble.ble_base_srv.HRMHandle;
import com.lanriren.nble.ble_base_srv.IOpResponse;
import com.lanriren.nble.ble_base_srv.ReadRssiDataParser;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.Executors;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DeviceDetailInfoActivity extends BaseActivity {
    private static final String TAG = DeviceDetailInfoActivity.class.getSimpleName();
    /**
     * Intent extra keys: the name seeds the title and the name field, and the address picks the
     * Realm record, is shown on screen and keys every save, rename and delete.
     */
    public static final String EXTRA_NAME = DeviceDetailInfoActivity.class.getName() + ".extra.NAME";
    public static final String EXTRA_ADDRESS = DeviceDetailInfoActivity.class.getName() + ".extra.ADDRESS";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.et_devinfo_local_name) EditText mEtLocalName;
    @BindView(R.id.tv_devinfo_device_name) TextView mTvDeviceName;
    @BindView(R.id.tv_devinfo_device_address) TextView mTvDeviceAddress;
    @BindView(R.id.tv_devinfo_hr) TextView mTvHr;
    @BindView(R.id.signalview_devinfo) SignalView mSignalView;
    @BindView(R.id.tv_devinfo_firmware_version) TextView mTvFirmwareVersion;
    @BindView(R.id.tv_devinfo_newest_version) TextView mTvNewestVersion;
    @BindView(R.id.iv_devinfo_need_to_update) ImageView mIvNeedToUpdate;
    @BindView(R.id.tv_devinfo_save_device) TextView mTvSaveDevice;
    @BindView(R.id.tv_devinfo_forget_device) TextView mTvForgetDevice;
    @BindView(R.id.tv_devinfo_connection_status) TextView mTvConnectionStatus;
    @BindView(R.id.tv_devinfo_update_progress) TextView mTvUpdatePregress;
    @BindView(R.id.ll_devinfo_update_progress) LinearLayout mLlUpdateProgress;
    @BindView(R.id.rl_devinfo_update_firmware) RelativeLayout mRlUpdateFirmware;
    @BindView(R.id.probar_devinfo_update_progress) ProgressBar mProbarUpdateProgress;

    /**
     * Set only when a DFU starts; until then it is null, so the address comparison in onConnected
     * is false and only a reconnection after a DFU matches it.
     */
    private String mAddress;
    private IBleManagerSrv iBleManagerSrv;
    /**
     * Whether a record for this address already existed when the screen opened; it picks the save
     * or forget button, and when false, leaving with back deletes the record.
     */
    private boolean isSave;

    /**
     * Created on the main thread in init; it carries the one-second RSSI polling loop and has its
     * callbacks removed on stop, destroy and disconnect.
     */
    private Handler mTimeoutHandler;
    /**
     * Either the stored record for mBleAddress or a new unsaved BleDevice, never null after
     * initUI; it holds the latest version and download URL used by the update row.
     */
    private BleDevice mSavedBleDevice;
    private Realm mRealm;
    private RealmAsyncTask mDoSaveDeviceInfoTask;
    private RealmAsyncTask mDeleteDeviceInfoTask;

    /**
     * True from startDfu until the DFU completes, aborts or fails; while set, touches are
     * swallowed and back does not leave the screen.
     */
    private boolean mUpdatingFirmware;
    /**
     * Share of the shared progress bar given to the download: the download maps to 0–10% and the
     * DFU to 10–100%.
     */
    private final float DOWNLOAD_PERCENTAGE = 0.1f;
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerImpl();

    /**
     * Firmware revision read from the device; empty until that read answers, and
     * checkHasNewVersion compares nothing until it is set.
     */
    private String curFwVersion;
    /**
     * True between onStart and onStop; onConnected rereads device info only while the screen is
     * visible.
     */
    private boolean isVisible = false;
    private String mBleAddress = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail_info;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The address must be read before initUI queries Realm with it; the Realm instance opened
        // here is shared by the queries and async transactions and is closed in onDestroy.
        mBleAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
        KLog.i("Zero","mBleAddress: " + mBleAddress);
        mRealm = Realm.getDefaultInstance();

        mTimeoutHandler = new Handler();
        // initData runs first so the BLE manager exists before initUI and the later lifecycle
        // calls use it.
        initData();
        initUI();
    }

    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(DeviceDetailInfoActivity.this);
        // Removed again in onDestroy; until then connection changes update the status text and
        // drive the post-DFU close.
        iBleManagerSrv.addOnConnectionChangeListener(connectionChangeListener);
        mTvConnectionStatus.setText(iBleManagerSrv.isConnected() ? getString(R.string.devs_mng_connected) : getString(R.string.devs_mng_disconnect));
        mEtLocalName.clearFocus();
        // Both storage permissions are requested, with request code 10, only when neither read nor
        // write is granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE} , 10);
                }
            }
        }
    }

    private void initUI() {
        String deviceName = getIntent().getStringExtra(EXTRA_NAME);

        KLog.i("Zero", "deviceName: " + deviceName);
        initDeviceName(deviceName);
        initTitleBar(deviceName);
        // The record found here is a managed object of mRealm; when none exists, an unmanaged
        // BleDevice is created so later code can set fields on it without a null check.
        mSavedBleDevice = mRealm.where(BleDevice.class).equalTo("address", mBleAddress).findFirst();
        KLog.i("Zero", "mSavedBleDevice: " + mSavedBleDevice);
        isSave = mSavedBleDevice != null;
        if (mSavedBleDevice == null) {
            mSavedBleDevice = new BleDevice();
        }

        KLog.i("Zero", "isSave: " + isSave);
        // Exactly one of the two buttons shows: save for an unknown device, forget for a stored
        // one.
        mTvSaveDevice.setVisibility(isSave ? View.GONE : View.VISIBLE);
        mTvForgetDevice.setVisibility(isSave ? View.VISIBLE : View.GONE);

        if (mSavedBleDevice != null) {
            // curFwVersion is still unset at this point; checkHasNewVersion repeats the comparison
            // once the firmware revision arrives.
            initFirmwareView(FirmwareOtaInfo.hasNewVersion(curFwVersion, mSavedBleDevice.getLatestVersion()));
        }

        mTvDeviceAddress.setText(mBleAddress);
    }

    private void initDeviceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mEtLocalName.setText(name);
        }
        // Each edit renames the title at once and, for a device that is already stored, writes the
        // new name to Realm.
        mEtLocalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTitleBar.setTitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A separate Realm instance is opened for each edit and closed at the end of the
                // callback, apart from the activity's mRealm.
                Realm realm = Realm.getDefaultInstance();
                BleDevice bleDevices = realm.where(BleDevice.class).equalTo("address", mBleAddress).findFirst();
                String bleName = s.toString();
                // An empty name is never written; the user gets a hint toast and the stored name
                // keeps its last non-empty value.
                if (TextUtils.isEmpty(bleName)) {
                    ToastUtils.show(R.string.ble_name_tip);
                } else {
                    // Unsaved devices are not written here; their name is taken from the field
                    // when the save button is pressed.
                    if (bleDevices != null) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                bleDevices.setName(s.toString());
                                realm.copyToRealmOrUpdate(bleDevices);
                            }
                        });
                    }
                }
                realm.close();
            }
        });
    }

    private void initFirmwareView(boolean isNeedToUpdate) {
        KLog.i("Zero", "isNeedToUpdate: " + isNeedToUpdate);
        // Posted to the UI thread so it can be called from the BLE and version-check callbacks;
        // the null check skips the update when the view field is not bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRlUpdateFirmware != null) {
                    String lastVersion = mSavedBleDevice.getLatestVersion();
                    KLog.i("Zero", "lastVersion: " + lastVersion);
                    mRlUpdateFirmware.setVisibility(TextUtils.isEmpty(lastVersion) ? View.GONE : View.VISIBLE);
                    mTvNewestVersion.setText(String.format(getString(R.string.devs_mng_newest_version), lastVersion));
                    mIvNeedToUpdate.setVisibility(isNeedToUpdate ? View.VISIBLE : View.GONE);
                    // This second visibility call sets the final state, so the update row and its
                    // badge show only when hasNewVersion reported a newer version.
                    mRlUpdateFirmware.setVisibility(isNeedToUpdate ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Focuses the name field when it is touched, otherwise clears its focus and hides the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches no view consumed, so tapping empty space clears focus
        // from the name field and hides the keyboard.
        if (inRangeOfView(mEtLocalName, event)) {
            mEtLocalName.requestFocus();
        } else {
            mEtLocalName.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Bounds are inclusive: a view at (100, 200) sized 300×50 accepts x from 100 to 400 and y from
     * 200 to 250.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y
                || ev.getY() > (y + view.getHeight()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.i("Zero","");
        isVisible = true;
        // Asks the user to turn Bluetooth on but still continues; the reads below need a live
        // connection.
        if (!iBleManagerSrv.isBleEnable()) {
            BleHelper.requestUserOpenBle(this);
        }

        // With no connection these reads are skipped here and issued by onConnected instead, as
        // long as the screen is still visible.
        if (iBleManagerSrv.isConnected()) {
            // Called directly so the first RSSI read goes out at once; the runnable then
            // reschedules itself every second.
            readRissRunnable.run();
            iBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), hwInfoIOpResponse);
            iBleManagerSrv.execute(DeviceInfoHandle.getReadFwRequest(), fwInfoIOpResponse);
            iBleManagerSrv.execute(DeviceInfoHandle.getReadModelRequest(), modelInfoIOpResponse);
            // The heart-rate notification stays enabled until onDestroy sends the matching disable
            // request.
            iBleManagerSrv.execute(HRMHandle.getEnableNotifyRequest(true), hrEntityIOpResponse);
        }

        // Registered here and removed in onStop, so DFU progress reaches this screen only while it
        // is started.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        // Stops the RSSI loop while the screen is hidden; onStart starts it again when connected.
        mTimeoutHandler.removeCallbacks(readRissRunnable);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeoutHandler.removeCallbacks(readRissRunnable);
        iBleManagerSrv.removeOnConnectionChangeListener(connectionChangeListener);
        // Turns off heart-rate notifications before the screen goes away.
        iBleManagerSrv.execute(HRMHandle.getEnableNotifyRequest(false), hrEntityIOpResponse);
        // A device whose address has no Realm record is not kept connected once the screen is
        // destroyed.
        if (!isAddrSaved()) {
            if (iBleManagerSrv.isConnected()) {
                iBleManagerSrv.disconnect();
            }
        }

        cancelSaveTransaction();
        cancelDelTransaction();

        // Closed last, because isAddrSaved and the cancel calls above still use this instance.
        mRealm.close();
    }

    private void cancelSaveTransaction() {
        // A task is cancelled only if it exists and is not cancelled yet; the reference is then
        // cleared so a later call does nothing.
        if (mDoSaveDeviceInfoTask != null && !mDoSaveDeviceInfoTask.isCancelled()) {
            mDoSaveDeviceInfoTask.cancel();
            mDoSaveDeviceInfoTask = null;
        }
    }

    private void cancelDelTransaction() {
        if (mDeleteDeviceInfoTask != null && !mDeleteDeviceInfoTask.isCancelled()) {
            mDeleteDeviceInfoTask.cancel();
            mDeleteDeviceInfoTask = null;
        }
    }

    /**
     * Returning true without calling super consumes every touch, so the back arrow, the rows and
     * the name field get nothing between startDfu and the DFU listener's completion, abort or
     * error.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No action is performed when updateFirmware is in progress
        return mUpdatingFirmware || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        KLog.i("Zero","isSave: " + isSave);
        // Leaving an unsaved device removes any record for its address; that delete disconnects
        // and finishes on success.
        if (!isSave) {
            deleteDeviceInfo();
        }
        // During a DFU, back only triggers the delete above and never leaves the screen.
        if (!mUpdatingFirmware) {
            // Opened from the run settings screen, back navigates there explicitly instead of
            // popping the stack.
            if (getIntent().getBooleanExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, false)) {
                openActivity(RunSettingActivity.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    private void initTitleBar(String title) {
        // A null or empty title becomes an empty string so the title bar shows nothing instead of
        // failing.
        title = TextUtils.isEmpty(title) ? "" : title;
        mTitleBar.setTitle(title);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 保存设备信息
    @OnClick(R.id.tv_devinfo_save_device)
    public void doSaveDeviceInfo() {
        // Cancels any save still running so only the newest one writes and handles the result.
        cancelSaveTransaction();
        mDoSaveDeviceInfoTask = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The address, current time and the text in the name field are copied onto the
                // record, then inserted or updated by primary key.
                mSavedBleDevice.setAddress(mBleAddress);
                mSavedBleDevice.setTimestamp(System.currentTimeMillis());
                mSavedBleDevice.setName(mEtLocalName.getText().toString());
                realm.copyToRealmOrUpdate(mSavedBleDevice);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // On a first scan, a successful save opens the main screen before closing;
                // otherwise it just closes.
                if (getIntent().getBooleanExtra(AddDeviceActivity.EXTRA_IS_FIRST_SCAN, false)) {
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    finish();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On a first scan even a failed save still goes on to the main screen; otherwise
                // the user gets an error toast and stays.
                if (getIntent().getBooleanExtra(AddDeviceActivity.EXTRA_IS_FIRST_SCAN, false)) {
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    ToastUtils.show("save error!");
                }
            }
        });
    }

    // 遗忘设备
    @OnClick(R.id.tv_devinfo_forget_device)
    public void doForgetDevice() {
        showAlertDialog();
    }

    // firmware update
    @OnClick(R.id.rl_devinfo_update_firmware)
    public void doUpdateFirmware() {
        // With no download URL stored, only the error toast shows and the update row stays as it
        // was.
        mIvNeedToUpdate.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mSavedBleDevice.getLatestDownloadUrl())) {
            // Hiding the back arrow and the update row keeps the user on the progress view until
            // the task or the DFU ends.
            mTitleBar.setLeftVisible(false);
            mRlUpdateFirmware.setVisibility(View.GONE);
            mLlUpdateProgress.setVisibility(View.VISIBLE);

            // Any package left from an earlier run is deleted first, so a failed download cannot
            // be mistaken for a complete file.
            String path = FileUtils.getFirmwareRootPath() + File.separator + "VSHRM10_APP.zip";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            // The task's parameters are positional: index 0 is the URL and index 1 is the local
            // file path.
            new DownloadFirmwareTask().executeOnExecutor(Executors.newCachedThreadPool()
                , new String[]{mSavedBleDevice.getLatestDownloadUrl(), path});
        } else {
            ToastUtils.show("error");
        }
    }

    /**
     * @param file 升级包
     */
    private void startDfu(String name, String address, File file) {
        mUpdatingFirmware = true; // disable touch event

        KLog.i("Zero", "name: " + name);
        KLog.i("Zero", "address: " + address);
        KLog.i("Zero", "file: " + file);
        // The package is passed to the DFU service as a content URI built from the file.
        final Uri fileStreamUri = AppUtils.getFileUri(this, file);
        KLog.i("Zero", "fileStreamUri: " + fileStreamUri);
        // The target is the address of the currently connected device, which onDfuCompleted later
        // checks against mAddress.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setZip(fileStreamUri, file.getPath())
                .setForceDfu(true)
                .setKeepBond(true)
                .setDisableNotification(true);
        starter.start(this, DfuService.class);
    }

    private IOpResponse<HRMHandle, HRMHandle.HREntity> hrEntityIOpResponse = new IOpResponse<HRMHandle, HRMHandle.HREntity>() {
        @Override
        public void onOpResult(int errCode) {

        }

        @Override
        public void onReceivedData(HRMHandle.HREntity hrEntity) {
            // Any sensor status other than 3 forces the value to 0, and a value of 0 shows as
            // "--"; otherwise the raw heart rate shows.
            int sensorContactStatus = hrEntity.getSensorStatus();
            int hrValue = hrEntity.getHrValue();
            if (sensorContactStatus != 3) {
                hrValue = 0;
            }
            String hrText = hrValue == 0 ? "--" : String.valueOf(hrEntity.getHrValue());
            if (mTvHr != null) {
                mTvHr.setText(hrText);
            }
        }
    };

    private IOpResponse<DeviceInfoHandle, String> fwInfoIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onOpResult(int errCode) {

        }

        @Override
        public void onReceivedData(String firmwareRevision) {
            KLog.i("Zero","firmwareRevision:fwInfoIOpResponse " + firmwareRevision);
            // An empty revision is ignored; a non-empty one is shown, stored in curFwVersion and
            // compared against the stored latest version.
            if (!TextUtils.isEmpty(firmwareRevision)) {
                if (mTvFirmwareVersion != null) {
                    mTvFirmwareVersion.setText(firmwareRevision);
                }
                curFwVersion = firmwareRevision;
                checkHasNewVersion();
            }

        }
    };

    private IOpResponse<DeviceInfoHandle, String> modelInfoIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onOpResult(int errCode) {

        }

        @Override
        public void onReceivedData(String name) {
            KLog.i("Zero","name:modelInfoIOpResponse " + name);
            // The model string fills the device-name label only when it is non-empty.
            if (!TextUtils.isEmpty(name)) {
                if (mTvDeviceName != null) {
                    mTvDeviceName.setText(name);
                }
            }

        }
    };

    private FirmwareOtaInfo.onCheckFirmwareCallback onFirmwareCallback = new FirmwareOtaInfo.onCheckFirmwareCallback() {
        @Override
        public void onResult(final String latestVersion, final String latestDownloadUrl) {
            KLog.i("Zero", "latestVersion: " + latestVersion);
            KLog.i("Zero", "latestDownloadUrl: " + latestDownloadUrl);
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    BleDevice bleDevices = realm.where(BleDevice.class).equalTo("address", mBleAddress).findFirst();
                   // The version data goes onto mSavedBleDevice, and is written to Realm only when
                   // a record for this address exists; the recheck below runs either way.
                   if (bleDevices != null && mSavedBleDevice != null) {
                       mSavedBleDevice.setLatestVersion(latestVersion);
                       mSavedBleDevice.setLatestDownloadUrl(latestDownloadUrl);
                       mSavedBleDevice.setLatestCheckStamp(System.currentTimeMillis());
                       realm.copyToRealmOrUpdate(mSavedBleDevice);
                   }
                }
            });
            realm.close();
            // Both this lookup and the firmware read call checkHasNewVersion, so whichever arrives
            // last does the full comparison.
            checkHasNewVersion();
        }
    };

    private void checkHasNewVersion() {
        KLog.i("Zero","curFwVersion: " + curFwVersion);
        // Needs a non-empty firmware revision; before that, the update row keeps its state from
        // initUI.
        if (!TextUtils.isEmpty(curFwVersion) && mSavedBleDevice != null) {
            initFirmwareView(FirmwareOtaInfo.hasNewVersion(curFwVersion, mSavedBleDevice.getLatestVersion()));
        }
    }

    private IOpResponse<DeviceInfoHandle, String> hwInfoIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onOpResult(int errCode) {

        }

        @Override
        public void onReceivedData(String name) {
            KLog.i("Zero","name:hwInfoIOpResponse " + name);
            if (!TextUtils.isEmpty(name)) {
                // A non-empty hardware revision starts the latest-version lookup, whose result
                // arrives in onFirmwareCallback.
                FirmwareOtaInfo.getTheLatestVersion(name, onFirmwareCallback);
            }
        }
    };

    private IOpResponse<ReadRssiDataParser,Integer> riisResponse = new IOpResponse<ReadRssiDataParser, Integer>() {
        @Override
        public void onOpResult(int errCode) {
            KLog.i("Zero","errCode: " + errCode);
        }

        @Override
        public void onReceivedData(Integer integer) {
            // Each RSSI value is turned into a signal-strength type for the signal view.
            if (mSignalView != null) {
                mSignalView.setType(SignalConvertUtils.getRssiSignalType(integer));
            }
        }
    };

    /**
     * Each run sends one RSSI read and schedules the next one a second later, so the loop runs
     * until its callbacks are removed from mTimeoutHandler.
     */
    private Runnable readRissRunnable = new Runnable() {
        @Override
        public void run() {
            iBleManagerSrv.execute(ReadRssiRequest.getInstance(), riisResponse);
            mTimeoutHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Downloads the package off the main thread and shows its progress in the first tenth of the
     * bar; on success onPostExecute starts the DFU.
     */
    private class DownloadFirmwareTask extends AsyncTask<String, Integer, File> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values != null && mTvUpdatePregress != null) {
                mTvUpdatePregress.setText(String.format(Locale.getDefault(), "%d%%", values[0]));
                mProbarUpdateProgress.setProgress(values[0]);
            }
        }

        @Override
        protected File doInBackground(String... params) {
            File outputFile = null;
            try {
                String urlString = params[0];
                String filePath = params[1];
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length is the divisor for the progress percentage below.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());

                // download the file
                outputFile = new File(filePath);
                OutputStream output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Progress is total × 10 / length: after 25 000 of 50 000 bytes it shows 5%, and
                // at the end 10%.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // writing data to file
                    output.write(data, 0, count);

                    // publish progress
                    publishProgress((int) (100L * total * DOWNLOAD_PERCENTAGE / lengthOfFile));
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The file is returned only after the output stream has been flushed and closed.
                return outputFile;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // reached only on a failure: a partly written file is no package
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            KLog.i("Zero", "file: " + file);
            // The null check skips all handling when the view field is not bound.
            if (mTitleBar != null) {
                // A failed download or a lost connection shows a toast, restores the back arrow
                // and closes the screen.
                if (file == null) {
                    ToastUtils.show("file not exist");
                    mTitleBar.setLeftVisible(true);
                    finish();
                } else if (iBleManagerSrv.isConnected()) {
                    String name = iBleManagerSrv.getCurrentConnectedDeviceName();
                    String address = iBleManagerSrv.getCurrentConnectedDeviceAddress();
                    // The DFU starts only when the connection reports both a name and an address;
                    // mAddress is recorded first so the reconnection after the update can be
                    // recognised.
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)) {
                        mAddress = address;
                        startDfu(name, address, file);
                    }
                } else {
                    ToastUtils.show("ble not connect");
                    mTitleBar.setLeftVisible(true);
                    finish();
                }
            }
        }
    }

    /**
     * Keeps the status text current, restarts the device reads after a reconnection, and closes
     * the screen once the post-DFU reconnection arrives.
     */
    private SimpleConnectionChangeListener connectionChangeListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnecting() {
            KLog.i("Zero","");
        }

        @Override
        public void onConnected() {
            KLog.i("Zero","isVisible: " + isVisible);
            if (mTvConnectionStatus != null) {
                mTvConnectionStatus.setText(getString(R.string.devs_mng_connected));
            }
            //当连接的 地址是 mAddress时, 说明 当前页面正在进行OTA操作
            if (iBleManagerSrv.getCurrentConnectedDeviceAddress().equals(mAddress)) {
                KLog.i("Zero","getCurrentConnectedDeviceAddress: " + iBleManagerSrv.getCurrentConnectedDeviceAddress());
                // Stops any running scan before closing, since the updated device is now connected
                // again.
                BleScannerHelper.getScannerInstance().stopScan();
                finish();
            } else if (isVisible) {
                KLog.i("Zero","isVisible: " + isVisible);
                iBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), hwInfoIOpResponse);
                iBleManagerSrv.execute(DeviceInfoHandle.getReadFwRequest(), fwInfoIOpResponse);
                iBleManagerSrv.execute(DeviceInfoHandle.getReadModelRequest(), modelInfoIOpResponse);
                iBleManagerSrv.execute(HRMHandle.getEnableNotifyRequest(true), hrEntityIOpResponse);
                readRissRunnable.run();
            } else {
                KLog.i("Zero","");
            }
        }

        @Override
        public void onDisconnected() {
            KLog.i("Zero","");
            // Stops RSSI polling and resets the heart rate to "--", since no fresh readings can
            // arrive.
            mTimeoutHandler.removeCallbacks(readRissRunnable);
            if (mTvHr != null) {
                mTvHr.setText("--");
            }
            if (mTvConnectionStatus != null) {
                mTvConnectionStatus.setText(getString(R.string.devs_mng_disconnect));
            }
        }

        @Override
        public void onConnectedFailed(int errCode) {
            KLog.i("Zero","errCode: " + errCode);
            ToastUtils.show(R.string.devs_mng_connection_failed);
            finish();
        }
    };

    private FirmwareOtaInfo.OnFirmwareUpdateListener mOnFirmwareUpdateListener = new FirmwareOtaInfo.OnFirmwareUpdateListener() {
        @Override
        public void onFirmwareUpdate(String address, boolean needToUpdate) {
            KLog.i("Zero","address: " + address);
            KLog.i("Zero","needToUpdate: " + needToUpdate);
            initFirmwareView(needToUpdate);
        }
    };

    /**
     * Maps DFU progress onto the shared bar after the download's tenth, and decides what happens
     * when the update ends.
     */
    private class DfuProgressListenerImpl extends DfuProgressListenerAdapter {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            KLog.i("Zero", "percent: " + percent);
            // The DFU's 0–100% is scaled into 10–100%: at 50% it shows (0.5 × 0.9 + 0.1) × 100 =
            // 55%.
            int statusPercent = (int) ((percent / 100.0f * (1.f - DOWNLOAD_PERCENTAGE) + DOWNLOAD_PERCENTAGE) * 100);
            mTvUpdatePregress.setText(String.format(Locale.getDefault(), "%d%%", statusPercent));
            mProbarUpdateProgress.setProgress(statusPercent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            KLog.i("Zero", "deviceAddress: " + deviceAddress);
            KLog.i("Zero", "mAddress: " + mAddress);
            mUpdatingFirmware = false;
            // The same device is reconnected by scanning for mAddress; onConnected then sees the
            // matching address and closes the screen.
            if (deviceAddress.equals(mAddress)) {
                iBleManagerSrv.connectWithScan(mAddress);
            } else {
                ToastUtils.show("reconnection ERROR!!");
                finish();
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            // Abort and error both re-enable touches, show the upgrade-failed toast and close the
            // screen.
            ToastUtils.show(R.string.devs_mng_upgrade_failed);
            KLog.i("Zero", "deviceAddress: " + deviceAddress);
            mUpdatingFirmware = false;
            finish();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            ToastUtils.show(R.string.devs_mng_upgrade_failed);
            KLog.i("Zero", "deviceAddress: " + deviceAddress);
            KLog.i("Zero", "error: " + error);
            KLog.i("Zero", "errorType: " + errorType);
            KLog.i("Zero", "message: " + message);
            mUpdatingFirmware = false;
            finish();
        }
    }

    // 弹出dialog
    private void showAlertDialog() {
        // Confirming deletes the record for this address and disconnects; cancel only closes the
        // dialog.
        new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_forget_device))
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setPositiveButton(getString(R.string.dialog_confirm), new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDeviceInfo();
                        iBleManagerSrv.disconnect();
                    }
                })
                .build();
    }

    private void deleteDeviceInfo() {
        cancelDelTransaction();
        // Any delete still running is cancelled first; the new one removes every record with this
        // address, so duplicates go too.
        mDeleteDeviceInfoTask = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BleDevice> results = realm.where(BleDevice.class).equalTo("address", mBleAddress).findAll();
                results.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // A successful delete disconnects the device and closes the screen; a failed one
                // only shows a toast.
                iBleManagerSrv.disconnect();
                finish();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                ToastUtils.show("delete error!");
            }
        });
    }

    private boolean isAddrSaved() {
        // Queries the activity's Realm, so it must run before mRealm is closed in onDestroy.
        return mRealm.where(BleDevice.class).equalTo("address", mBleAddress).findAll().size() > 0;
    }

}
