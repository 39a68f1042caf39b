/*
 * Keeps a BLE device connected and exposes device commands to bound clients. On creation it takes
 * the shared BLE manager, listens for connection changes, registers a receiver for screen-on and
 * Bluetooth-state broadcasts, and restores the saved connection model from preferences and Realm.
 * The receiver sends each broadcast back into onStartCommand, which reconnects when the link is
 * down and the model wants a connection, and runs a once-a-day firmware version check when the app
 * becomes visible. The binder runs ECG, heart-rate and step sessions; the ECG listeners share
 * mEcgData and isSendHRData, which a successful start response sets up and a stop response ends.
 */
package com.lanriren.heybelt.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.heybelt.IRunningDataResult;
import com.lanriren.heybelt.RunningServiceHandle;
import com.lanriren.heybelt.ble.IOdmProtocol;
import com.lanriren.heybelt.ble.OdmConnModel;
import com.lanriren.heybelt.ble.OdmHandle;
import com.lanriren.heybelt.ble.req.SetTimeReq;
import com.lanriren.heybelt.ble.req.SimpleReq;
import com.lanriren.heybelt.ble.rsp.ActivityNotifyRsp;
import com.lanriren.heybelt.ble.rsp.EcgDataNotifyRsp;
import com.lanriren.heybelt.ble.rsp.StartEcgRsp;
import com.lanriren.heybelt.ble.rsp.StopEcgRsp;
import com.lanriren.heybelt.database.model.BleDevice;
import com.lanriren.heybelt.global.FirmwareOtaInfo;
import com.lanriren.heybelt.util.SpfUtils;
import com.lanriren.nble.base.BleConnModel;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DefaultConnModel;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.nble.ble_base_srv.HRMHandle;
import com.lanriren.nble.ble_base_srv.IOpResponse;
import com.lanriren.nble.ble_base_srv.RunningHandle;
import com.socks.library.KLog;

import io.realm.Realm;

import java.util.Calendar;
import java.util.UUID;

public class OdmBleService extends Service {


    private static final String TAG = "Zero";
    /**
     * Shared BLE manager used for connection state, reconnects and GATT notify requests.
     */
    private IBleManagerSrv iBleManagerSrv;
    /**
     * Sends device protocol commands and routes their notify responses to listeners by command
     * code.
     */
    private OdmHandle odmHandle;

    /**
     * True from a successful ECG start response until a stop response; while true, heart-rate
     * notifications are also parsed into mEcgData.
     */
    private boolean isSendHRData = false;

    /**
     * Current ECG session. It is assigned only on a successful start response, so after a stop it
     * still points to the last session and the data and sport listeners keep feeding it.
     */
    private EcgData mEcgData;

    /**
     * Detached copy (deepClone) of the Realm record for the connected device; checkHwVersion
     * compares its address to the connected address to decide whether to reload it.
     */
    private BleDevice preBleDevice;
    /**
     * Stays null if Realm.getDefaultInstance throws in onCreate; each use below checks for null
     * first.
     */
    private Realm realm;

    /**
     * Handles the hardware-version read: a non-empty version is sent to FirmwareOtaInfo, and the
     * latest version and download URL it returns are written to Realm.
     */
    private IOpResponse<DeviceInfoHandle, String> hwInfoIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onOpResult(int errCode) {

        }

        @Override
        public void onReceivedData(String hwVersion) {
            if (!TextUtils.isEmpty(hwVersion)) {
                FirmwareOtaInfo.getTheLatestVersion(hwVersion, new FirmwareOtaInfo.onCheckFirmwareCallback() {
                    // Snapshot of preBleDevice, taken when the version arrives, so the later Realm
                    // write targets the device that was asked even if preBleDevice is replaced
                    // meanwhile.
                    private BleDevice curReqBleDevice = new BleDevice();

                    {
                        curReqBleDevice.setAddress(preBleDevice.getAddress());
                        curReqBleDevice.setLatestCheckStamp(preBleDevice.getLatestCheckStamp());
                        curReqBleDevice.setLatestDownloadUrl(preBleDevice.getLatestDownloadUrl());
                        curReqBleDevice.setName(preBleDevice.getName());
                        curReqBleDevice.setTimestamp(preBleDevice.getTimestamp());
                        curReqBleDevice.setLatestVersion(preBleDevice.getLatestVersion());
                    }

                    @Override
                    public void onResult(final String latestVersion, final String latestDownloadUrl) {
                        // Updating the in-memory stamp makes a later checkHwVersion on the same
                        // day skip the read, even when Realm is unavailable.
                        preBleDevice.setLatestCheckStamp(System.currentTimeMillis());
                        if (realm != null) {
                            // Runs asynchronously; the snapshot gets the new version, URL and
                            // stamp, then copyToRealmOrUpdate inserts or updates the stored
                            // record.
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    curReqBleDevice.setLatestVersion(latestVersion);
                                    curReqBleDevice.setLatestDownloadUrl(latestDownloadUrl);
                                    curReqBleDevice.setLatestCheckStamp(System.currentTimeMillis());
                                    realm.copyToRealmOrUpdate(curReqBleDevice);
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.i(TAG, "");
        // The manager is a shared instance, so the listener added here is removed again in
        // onDestroy.
        iBleManagerSrv = BleOperateManager.getInstance(this);
        iBleManagerSrv.addOnConnectionChangeListener(connectionChangeListener);
        odmHandle = OdmHandle.getInstance(this);
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered here and unregistered in onDestroy; it feeds system broadcasts into
        // onStartCommand.
        registerReceiver();

        // The saved simple class name picks the connection model; an OdmConnModel is rebuilt only
        // when Realm holds a BleDevice with the saved address, and that record also seeds
        // preBleDevice. With no saved name the manager keeps whatever model it has.
        String conn_model_name = SpfUtils.getString("conn_model_name");
        String conn_model_address = SpfUtils.getString("conn_model_address");
        if (!TextUtils.isEmpty(conn_model_name)) {

            if (DefaultConnModel.class.getSimpleName().equals(conn_model_name)) {
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            } else if (OdmConnModel.class.getSimpleName().equals(conn_model_name)) {
                if (realm != null) {
                    BleDevice pre = realm.where(BleDevice.class).equalTo("address", conn_model_address).findFirst();
                    if (pre != null) {
                        preBleDevice = pre.deepClone();
                        iBleManagerSrv.setConnModel(new OdmConnModel(conn_model_address, preBleDevice.getName()));
                    }
                }
            }
        }
    }

    /**
     * Handled in onStartCommand: it starts a version check when connected and counts as a
     * reconnect trigger when disconnected.
     */
    public static final String ACTION_APP_VISIBLE = "com.lanriren.heybelt.broadcast.action_app_visible";

    /**
     * Receives both direct start intents and the system broadcasts forwarded by myForwardReceiver.
     * For example, Bluetooth turning on while disconnected, with a model that needs connecting,
     * leads to connectDirectly on the model's address.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            KLog.i(TAG, "intent: " + intent);

            if (ACTION_APP_VISIBLE.equals(intent.getAction())) {
                if (iBleManagerSrv.isConnected()) {
                    checkHwVersion();
                }
            }
            if (isTheBroadcastActionNeedConnect(intent)) {
                BleConnModel curConnModel = iBleManagerSrv.getCurConnModel();
                Log.i(TAG, "onStartCommand: curConnModel=" + curConnModel + " needConnect=" + curConnModel.needConnect() + " getTheDeviceAddress=" + curConnModel.getTheDeviceAddress());
                if (curConnModel.needConnect()) {
                    iBleManagerSrv.connectDirectly(curConnModel.getTheDeviceAddress());
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the hardware version at most once per calendar day per device. For example, a stamp of
     * 23:50 yesterday and a check at 08:00 today both truncate to midnight, today is after
     * yesterday, so the read runs. A second check at 15:00 gives equal days and is skipped. A
     * stamp of 0 truncates to a 1970 midnight and always triggers a read.
     */
    private void checkHwVersion() {
        // Reload when nothing is cached or another device is connected; if Realm has no record for
        // that address, preBleDevice becomes null and no check is made.
        if (preBleDevice == null || !preBleDevice.getAddress().equals(iBleManagerSrv.getCurrentConnectedDeviceAddress())) {
            if (realm == null) {
                return;
            }

            BleDevice pre = realm.where(BleDevice.class).equalTo("address", iBleManagerSrv.getCurrentConnectedDeviceAddress()).findFirst();
            preBleDevice = pre == null ? null : pre.deepClone();
        }

        if (preBleDevice != null) {
            long latestCheckTime = preBleDevice.getLatestCheckStamp();

            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(latestCheckTime);
            cleanCalendar(last);

            Calendar now = Calendar.getInstance();
            cleanCalendar(now);
            if (now.after(last)) {
                //超过天数
                iBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), hwInfoIOpResponse);
            }
        }
    }

    /**
     * Truncates to local midnight so the comparison above works by whole days.
     */
    private void cleanCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * True only when disconnected, a connection model exists and needs connecting, and the action
     * is Bluetooth turned on, screen on, or app visible.
     */
    private boolean isTheBroadcastActionNeedConnect(Intent intent) {
        if (!iBleManagerSrv.isConnected()) {
            BleConnModel curConnModel = iBleManagerSrv.getCurConnModel();
            if (curConnModel != null && curConnModel.needConnect()) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // A missing EXTRA_STATE defaults to Integer.MIN_VALUE, which never equals
                    // STATE_ON, so such an intent does not reconnect.
                    return intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON;
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    KLog.i(TAG, "isTheBroadcastActionNeedConnect: ACTION_SCREEN_ON");
                    return true;
                } else if (ACTION_APP_VISIBLE.equals(intent.getAction())) {
                    KLog.i(TAG, "isTheBroadcastActionNeedConnect: ACTION_APP_VISIBLE");
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        KLog.i(TAG, "onBind: ");
        // Each bind gets a new binder, but all binders share this service's fields and handles.
        return new RunningServicBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener and receiver were registered in onCreate, so they are undone here; Realm is
        // closed only if it was opened.
        iBleManagerSrv.removeOnConnectionChangeListener(connectionChangeListener);
        unregisterReceiver(myForwardReceiver);
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Binder stub: each method sends a request or registers a notify listener, and results go back
     * through the client's IRunningDataResult.
     */
    class RunningServicBind extends RunningServiceHandle.Stub {

        @Override
        public void startEcg(final IRunningDataResult runningResult) throws RemoteException {
            // The clock is synced, then the ECG start response is awaited through a notify
            // listener; no start command is sent from this method.
            odmHandle.executeReqCmd(new SetTimeReq(), null);

            odmHandle.addNotifyListener(IOdmProtocol.CMD_ECG_START, new OdmHandle.IOdmResult<StartEcgRsp>() {
                @Override
                public void onActionResult(int errCode) {

                }

                @Override
                public void onReceivedData(StartEcgRsp data) {
                    // Reason 0x01 with status 0x00 opens a new session and turns on heart-rate
                    // forwarding; any other pair is only passed on to the client.
                    if (data.getReason() == 0x01 && data.getStatus() == 0x00) {
                        mEcgData = new EcgData();
                        mEcgData.init();
                        isSendHRData = true;
                    }
                    // The client (a measurement screen) hears the reason and status.
                    if (runningResult != null) {
                        try {
                            // The casts keep the low 8 bits of reason and status as a two-byte
                            // payload.
                            runningResult.onDataResult(new byte[]{(byte) data.getReason(), (byte) data.getStatus()});
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void receiveEcgData(final IRunningDataResult runningResult) throws RemoteException {
            odmHandle.addNotifyListener(IOdmProtocol.CMD_ECG_DATA, new OdmHandle.IOdmResult<EcgDataNotifyRsp>() {
                @Override
                public void onActionResult(int errCode) {

                }

                @Override
                public void onReceivedData(EcgDataNotifyRsp data) {
                    if (mEcgData != null) {
                        // ECG packets that arrive before any successful start are dropped, because
                        // mEcgData is still null.
                        mEcgData.toHandleMessage(100, data, -1, -1);
                    }
                }
            });
        }

        @Override
        public void receiveSportState(final IRunningDataResult runningResult) throws RemoteException {
            odmHandle.addNotifyListener(IOdmProtocol.CMD_ACTIVITY, new OdmHandle.IOdmResult<ActivityNotifyRsp>() {
                @Override
                public void onActionResult(int errCode) {

                }

                @Override
                public void onReceivedData(ActivityNotifyRsp data) {
                    if (mEcgData != null) {
                        // Sport-state values reach the session only after a successful start has
                        // created mEcgData.
                        mEcgData.processSportState(data.getValue());
                    }
                }
            });
        }

        @Override
        public void stopEcg(final IRunningDataResult runningResult) throws RemoteException {
            odmHandle.addNotifyListener(IOdmProtocol.CMD_ECG_STOP, new OdmHandle.IOdmResult<StopEcgRsp>() {
                @Override
                public void onActionResult(int errCode) {

                }

                @Override
                public void onReceivedData(StopEcgRsp data) {
                    // Heart-rate forwarding stops at once, while the stop message is posted after
                    // 500 ms; the client hears when the record is stored.
                    if (mEcgData != null) {
                        isSendHRData = false;
                        mEcgData.toHandleMessage(101, runningResult, -1, -1, 500L);
                    }
                }
            });

        }

        @Override
        public void registerHrNotify(final IRunningDataResult runningResult) throws RemoteException {
            KLog.i(TAG, "runningResult: " + runningResult);
            KLog.i(TAG, "isSendHRData: " + isSendHRData);
            KLog.i(TAG, "mEcgData: " + mEcgData);

            // Every heart-rate notification is sent raw to the client; it is parsed into the ECG
            // session only while isSendHRData is set.
            iBleManagerSrv.execute(HRMHandle.getEnableNotifyRequest(true), new OnGattEventCallback() {
                @Override
                public void onOpResult(BaseRequest theRequest, int errCode) {
                    //NOOP
                }

                @Override
                public void onReceivedData(UUID char_uuid, byte[] data) {
                    if (isSendHRData && mEcgData != null) {
                        HRMHandle.HREntity hrEntity = new HRMHandle().parserData(data);
                        mEcgData.toHandleMessage(104,hrEntity,-1, -1);
                    }

                    try {
                        runningResult.onDataResult(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void unRegisterHrNotify() throws RemoteException {
            // A null callback is passed because no response to the disable request is used.
            iBleManagerSrv.execute(HRMHandle.getEnableNotifyRequest(false), null);
        }

        @Override
        public void registerStep(final IRunningDataResult runningResult) throws RemoteException {
            KLog.i(TAG, "runningResult: " + runningResult);
            // The running start command goes out before the step notify is enabled; unRegisterStep
            // undoes both in the same order.
            odmHandle.executeReqCmd(new SimpleReq(IOdmProtocol.CMD_RUNNING_START), null);

            iBleManagerSrv.execute(RunningHandle.getEnableNotifyRequest(true), new OnGattEventCallback() {
                @Override
                public void onOpResult(BaseRequest theRequest, int errCode) {
                    //NOOP
                }

                @Override
                public void onReceivedData(UUID char_uuid, byte[] data) {
                    try {
                        runningResult.onDataResult(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void unRegisterStep() throws RemoteException {
            odmHandle.executeReqCmd(new SimpleReq(IOdmProtocol.CMD_RUNNING_STOP), null);
            iBleManagerSrv.execute(RunningHandle.getEnableNotifyRequest(false), null);
        }
    }


    /**
     * On connect it opens ODM notifications, syncs the device clock, announces
     * ACTION_ODM_BLE_CONNECTED and runs the daily version check; the other callbacks do nothing.
     */
    private SimpleConnectionChangeListener connectionChangeListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {
            KLog.i(TAG, "onConnected");
            odmHandle.openNotify();
            odmHandle.executeReqCmd(new SetTimeReq(), null);
            Intent intent = new Intent(ACTION_ODM_BLE_CONNECTED);
            sendBroadcast(intent);

            checkHwVersion();
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnectedFailed(int errorCode) {

        }
    };

    /**
     * Registered at runtime because ACTION_SCREEN_ON is only delivered to receivers registered in
     * code.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(myForwardReceiver, intentFilter);
    }

    /**
     * Broadcast from onConnected after notifications are opened and the time request is queued.
     */
    public static final String ACTION_ODM_BLE_CONNECTED = "com.lanriren.heybelt.broadcast.action_odm_ble_connected";

    // Forwards received system broadcasts to this service's onStartCommand
    private BroadcastReceiver myForwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting the component turns the system broadcast into an explicit intent for this
            // service, so startService delivers it to onStartCommand, where
            // isTheBroadcastActionNeedConnect reads its action.
            intent.setComponent(new ComponentName(context, OdmBleService.class));
            context.startService(intent);
        }
    };

}
