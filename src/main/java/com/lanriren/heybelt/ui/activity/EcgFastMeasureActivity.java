/*
 * Runs a timed ECG session on the belt through the bound OdmBleService. When the belt is connected
 * and supported, the activity binds, gives the service handle its start, stop and heart-rate
 * callbacks, and then sends the start command. The belt's start reply either shows a refusal hint
 * or starts a one-second tick on the main-thread handler. The tick updates the countdown (or the
 * count-up in manual mode) and allows stopping after Constants.ECG_MEASURE_MIN_COUNTDOWN seconds.
 * Stopping sends the stop command, and the service's stop reply shows the stored toast and
 * finishes. EcgData.sRecordType tags the session and is put back to AUTO on destroy.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.IRunningDataResult;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.RunningServiceHandle;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.ble.IOdmProtocol;
import com.lanriren.heybelt.ble.OdmHandle;
import com.lanriren.heybelt.ble.req.SimpleReq;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.service.EcgData;
import com.lanriren.heybelt.service.OdmBleService;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.util.BleManagerUtil;
import com.lanriren.heybelt.util.ToastUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

/**
 * The fast ECG measurement of the ECG tab: the belt records an ECG session as during a run
 * (OdmBleService's ECG hooks), started and stopped by the phone after
 * Constants.ECG_MEASURE_MIN_COUNTDOWN seconds, counted down on screen.
 */
public class EcgFastMeasureActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_ecg_measure_seconds)
    TextView mTvSeconds;
    @BindView(R.id.tv_ecg_measure_hint)
    TextView mTvHint;
    @BindView(R.id.btn_ecg_measure_stop)
    Button mBtnStop;

    /**
     * Main-thread handler that drives mTick; its callbacks are removed on stop and on destroy, so
     * no tick runs after either.
     */
    private final Handler mHandler = new Handler();
    /**
     * Whether bindService succeeded; onDestroy unregisters and unbinds only when it did.
     */
    private boolean mBound;
    private RunningServiceHandle mHandle;
    /**
     * True from the belt's accepted start until stopMeasure, so the stop command is sent at most
     * once even if a final tick and a back press both try.
     */
    private boolean mMeasuring;
    /**
     * Seconds elapsed since the accepted start; it drives both the shown number and whether
     * stopping is allowed.
     */
    private int mSeconds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_measure;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(getTitleId());
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        // Only manual mode shows the stop button; the fast measurement stops itself when its
        // countdown reaches zero.
        mBtnStop.setVisibility(isManual() ? View.VISIBLE : View.GONE);
        IBleManagerSrv bleManagerSrv = BleOperateManager.getInstance(this);
        // Without a connected, supported belt nothing is bound, no command is sent, and only the
        // notice dialog appears.
        if (bleManagerSrv.isConnected() && BleManagerUtil.isDeviceSupported(bleManagerSrv)) {
            mBound = bindService(new Intent(this, OdmBleService.class), mConnection, Context.BIND_AUTO_CREATE);
        } else {
            new SuperDialog.Builder(this)
                    .setDrawable(R.drawable.ecg_ic_remind03)
                    .setMessage(getString(R.string.common_ecg_function_not_support_hint))
                    .build();
        }
    }

    protected int getTitleId() {
        return R.string.ecg_fast_measure_title;
    }

    /** A manual measurement counts up and is stopped by the user, and its record is MANUAL. */
    protected boolean isManual() {
        return false;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mHandle = RunningServiceHandle.Stub.asInterface(service);
            try {
                // The callbacks are handed over before the start command is sent at the end of
                // this method, so the belt's replies have a receiver.
                mHandle.startEcg(new IRunningDataResult.Stub() {
                    @Override
                    public void onDataResult(byte[] data) {
                        // The reply arrives on a binder thread: a zero in byte 1 is taken as
                        // acceptance, and the UI work is moved to the main thread.
                        runOnUiThread(() -> onStarted(data[1] == 0x00));
                    }
                });
                // Null is passed for the ECG data and sport state receivers; this screen only
                // counts time and shows no wave.
                mHandle.receiveEcgData(null);
                mHandle.receiveSportState(null);
                mHandle.stopEcg(new IRunningDataResult.Stub() {
                    @Override
                    public void onDataResult(byte[] data) {
                        // Fires when the service reports the end of the session, which follows the
                        // stop command sent by stopMeasure.
                        runOnUiThread(() -> onStored());
                    }
                });
                // The record takes the belt's heart rates only while they are notified.
                mHandle.registerHrNotify(new IRunningDataResult.Stub() {
                    @Override
                    public void onDataResult(byte[] data) {
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Set before the start command so the session is tagged MANUAL or AUTO; the field is
            // static and shared, hence the reset in onDestroy.
            EcgData.sRecordType = (isManual() ? Constants.ECGType.MANUAL : Constants.ECGType.AUTO).ordinal();
            OdmHandle.getInstance(EcgFastMeasureActivity.this).executeReqCmd(new SimpleReq(IOdmProtocol.CMD_ECG_MEASURE_START), null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /** The belt started the session, or refused it (no skin contact). */
    private void onStarted(boolean started) {
        // The reply can arrive after the user has left; no text or timer is started then.
        if (isFinishing()) {
            return;
        }
        if (!started) {
            mTvHint.setText(R.string.ecg_measure_refused);
            return;
        }
        mTvHint.setText(null);
        mMeasuring = true;
        mSeconds = 0;
        showSeconds();
        // The first tick comes one second after the start, and each tick posts the next one.
        mHandler.postDelayed(mTick, 1000);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            showSeconds();
            // In fast mode, if the constant were 30, the 30th tick would show 0 and stop the
            // session; manual mode keeps ticking until the user stops it.
            if (!isManual() && mSeconds >= Constants.ECG_MEASURE_MIN_COUNTDOWN) {
                stopMeasure();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void showSeconds() {
        // The countdown shows the remaining seconds (constant minus elapsed), while manual mode
        // shows the elapsed seconds.
        int seconds = isManual() ? mSeconds : Constants.ECG_MEASURE_MIN_COUNTDOWN - mSeconds;
        mTvSeconds.setText(getString(R.string.ecg_measure_seconds, seconds));
        // In both modes the button stays disabled and greyed until the minimum time has passed.
        boolean canStop = mSeconds >= Constants.ECG_MEASURE_MIN_COUNTDOWN;
        mBtnStop.setEnabled(canStop);
        mBtnStop.setBackgroundResource(canStop ? R.drawable.bg_enabled : R.drawable.bg_disabled);
    }

    @OnClick(R.id.btn_ecg_measure_stop)
    void doStop() {
        // The minimum-time check is repeated here, so a stop requested before that time is
        // ignored.
        if (mSeconds >= Constants.ECG_MEASURE_MIN_COUNTDOWN) {
            stopMeasure();
        }
    }

    private void stopMeasure() {
        if (mMeasuring) {
            mMeasuring = false;
            // Removing the pending tick keeps it from advancing the count or calling stop again
            // after the session has stopped.
            mHandler.removeCallbacks(mTick);
            OdmHandle.getInstance(this).executeReqCmd(new SimpleReq(IOdmProtocol.CMD_ECG_MEASURE_STOP), null);
        }
    }

    private void onStored() {
        if (!isFinishing()) {
            ToastUtils.show(R.string.ecg_measure_stored);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving mid-session still sends the stop command; when no session is running, nothing is
        // sent.
        stopMeasure();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // The field is static, so it is put back to AUTO for later sessions, whichever mode this
        // screen used.
        EcgData.sRecordType = Constants.ECGType.AUTO.ordinal();
        if (mBound) {
            try {
                if (mHandle != null) {
                    // Ends the heart-rate notifications registered in onServiceConnected before
                    // unbinding; mHandle is null if the service never connected.
                    mHandle.unRegisterHrNotify();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unbindService(mConnection);
        }
    }
}
