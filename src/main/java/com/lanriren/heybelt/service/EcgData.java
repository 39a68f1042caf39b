package com.lanriren.heybelt.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.heybelt.ble.rsp.EcgDataNotifyRsp;
import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.database.model.GStatus;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.util.EcgFileUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.nble.ble_base_srv.HRMHandle;
import com.socks.library.KLog;

import java.io.DataOutputStream;
import java.io.IOException;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * Records one ECG session of the belt: the samples go to a record file (16-bit, 250 Hz), heart
 * rates and activity states are collected, and on stop the record is stored as an unsynced
 * automatic ECGRecord and then sent to the server.
 * <p>
 * Messages: 100 an EcgDataNotifyRsp, 104 an HRMHandle.HREntity, 101 stop.
 */
public class EcgData {
    private static final String TAG = "EcgData";

    private static final int MSG_ECG_DATA = 100;
    private static final int MSG_STOP = 101;
    private static final int MSG_HEART_RATE = 104;

    private static final int SAMPLE_RATE = 250;

    private long mStartTime;
    private DataOutputStream mOutputStream;
    private long mSampleCount;
    private boolean mStopped;
    private final RealmList<HeartRate> mHeartRates = new RealmList<>();
    private final RealmList<GStatus> mGStatuses = new RealmList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ECG_DATA:
                    handleEcgData((EcgDataNotifyRsp) msg.obj);
                    break;
                case MSG_HEART_RATE:
                    handleHeartRate((HRMHandle.HREntity) msg.obj);
                    break;
                case MSG_STOP:
                    handleStop();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public EcgData() {
    }

    /** Starts the session now, with an empty record file. */
    public void init() {
        mStartTime = System.currentTimeMillis();
        mOutputStream = EcgFileUtils.getEcgTmpDataOutputStream();
    }

    public void toHandleMessage(int what, Object obj, int arg1, int arg2) {
        Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
        mHandler.sendMessage(msg);
    }

    public void toHandleMessage(int what, Object obj, int arg1, int arg2, long delayMillis) {
        Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * The belt's activity level (0..100) for the second just ended; it colours the record's sport
     * status up to now.
     */
    public void processSportState(int value) {
        if (mStopped) {
            return;
        }
        GStatus gStatus = new GStatus();
        gStatus.setTimestamp(System.currentTimeMillis());
        gStatus.setStatus(value);
        mGStatuses.add(gStatus);
    }

    private void handleEcgData(EcgDataNotifyRsp data) {
        if (mStopped || mOutputStream == null) {
            return;
        }
        try {
            for (int sample : data.getSamples()) {
                mOutputStream.writeShort(sample);
            }
            mSampleCount += data.getSamples().length;
        } catch (IOException e) {
            KLog.e(TAG, e.getMessage());
            closeStream();
        }
    }

    private void handleHeartRate(HRMHandle.HREntity hrEntity) {
        if (mStopped) {
            return;
        }
        int status = hrEntity.getSensorStatus();
        HeartRate heartRate = new HeartRate();
        heartRate.setTimestamp(System.currentTimeMillis());
        // Without skin contact (status 2) the value means nothing and is stored as 0.
        heartRate.setValue(status == 2 ? 0 : hrEntity.getHrValue());
        heartRate.setSensorContactStatus(status);
        mHeartRates.add(heartRate);
    }

    private void handleStop() {
        if (mStopped) {
            return;
        }
        mStopped = true;
        closeStream();
        if (mSampleCount == 0) {
            KLog.i(TAG, "no samples, nothing recorded");
            return;
        }
        String filePath = EcgFileUtils.renameToNewFile(mStartTime);
        if (filePath == null) {
            KLog.e(TAG, "record file missing");
            return;
        }

        final ECGRecord ecgRecord = new ECGRecord();
        ecgRecord.setStartTime(mStartTime);
        // The server sets the update time when the record is committed.
        ecgRecord.setUpdateTime(0);
        // Seconds of samples, a started second counting as one.
        ecgRecord.setDuration((int) ((mSampleCount + SAMPLE_RATE - 1) / SAMPLE_RATE));
        ecgRecord.setFilePath(filePath);
        ecgRecord.setType(Constants.ECGType.AUTO.ordinal());
        ecgRecord.setSyncId(-1);
        ecgRecord.setSync(false);
        ecgRecord.setUsable(true);
        ecgRecord.setHeartRates(mHeartRates);
        ecgRecord.setgStatuses(mGStatuses);

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(ecgRecord);
            }
        });
        realm.close();
        KLog.i(TAG, "ECG record stored: " + mStartTime + ", " + mSampleCount + " samples");

        final long startTime = mStartTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = EcgNetWorkUtils.commitSingleRecord(startTime, null);
                KLog.i(TAG, "commitSingleRecord: " + result);
            }
        }, "ecg-commit").start();
    }

    private void closeStream() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                KLog.e(TAG, e.getMessage());
            }
            mOutputStream = null;
        }
    }
}
