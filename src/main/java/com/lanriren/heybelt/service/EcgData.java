/*
 * Collects one ECG session into a temp file and Realm. Call init first: it stamps the start time,
 * captures the record type and opens the sample stream. Messages posted through toHandleMessage
 * run one at a time in handleMessage on the main looper, in post order. Samples are written there,
 * and heart rates and sport states are gathered into lists. Message 101 sets mStopped, closes the
 * stream and stores the record, and from then on every handler returns at once. One object
 * therefore records a single session and never restarts.
 */
package com.lanriren.heybelt.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lanriren.heybelt.IRunningDataResult;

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
 * Records one ECG session of the belt (messages: 100 samples, 104 heart rate, 101 stop with the
 * client to tell): samples go to a record file (16-bit, 250 Hz); on stop an unsynced ECGRecord is
 * stored and sent.
 */
public class EcgData {
    /** The type a session started now is stored with: MANUAL while the manual measurement asks for one. */
    public static volatile int sRecordType = Constants.ECGType.AUTO.ordinal();

    private static final String TAG = "EcgData";

    /**
     * Used only to turn the sample count into whole seconds of duration.
     */
    private static final int SAMPLE_RATE = 250;

    private long mStartTime;
    private int mType;
    private DataOutputStream mOutputStream;
    /**
     * Stays 0 when no batch was written, and then handleStop stores no record.
     */
    private long mSampleCount;
    /**
     * Set once by handleStop, so heart rates, samples or sport states that arrive late are
     * dropped.
     */
    private boolean mStopped;
    /**
     * These lists are handed to the ECGRecord as they stand when the session stops.
     */
    private final RealmList<HeartRate> mHeartRates = new RealmList<>();
    private final RealmList<GStatus> mGStatuses = new RealmList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    handleEcgData((EcgDataNotifyRsp) msg.obj);
                    break;
                case 104:
                    handleHeartRate((HRMHandle.HREntity) msg.obj);
                    break;
                case 101:
                    handleStop((IRunningDataResult) msg.obj);
                    break;
            }
        }
    };

    public void init() {
        mStartTime = System.currentTimeMillis();
        // The type is captured once, so changing sRecordType during a session does not affect this
        // session.
        mType = sRecordType;
        mOutputStream = EcgFileUtils.getEcgTmpDataOutputStream();
    }

    /**
     * obj is the payload that handleMessage casts by the value of what; arg1 and arg2 are carried
     * but not read.
     */
    public void toHandleMessage(int what, Object obj, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    public void toHandleMessage(int what, Object obj, int arg1, int arg2, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2, obj), delayMillis);
    }

    /** The belt's activity level (0..100) for the second just ended. */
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
        // The stream is null if init was not called, if the file could not be opened, or after a
        // write error closed it.
        if (mStopped || mOutputStream == null) {
            return;
        }
        try {
            for (int sample : data.getSamples()) {
                mOutputStream.writeShort(sample);
            }
            // The count grows per batch, e.g. 3 batches of 25 samples give 75 samples, which is
            // 150 bytes of 16-bit values.
            mSampleCount += data.getSamples().length;
        } catch (IOException e) {
            KLog.e(TAG, e.getMessage());
            // After a write failure no more samples are kept, but heart rates and sport states
            // still collect.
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

    private void handleStop(IRunningDataResult client) {
        if (mStopped) {
            return;
        }
        // Set before anything else so a second stop message returns at once.
        mStopped = true;
        closeStream();
        String filePath = EcgFileUtils.renameToNewFile(mStartTime);
        // Without samples or a renamed file nothing is stored and the client is not told.
        if (mSampleCount == 0 || filePath == null) {
            return;
        }

        final ECGRecord ecgRecord = new ECGRecord();
        // Duration example: 1001 samples give (1001 + 249) / 250 = 5 seconds.
        ecgRecord.setStartTime(mStartTime);
        // Seconds of samples, a started second counting as one.
        ecgRecord.setDuration((int) ((mSampleCount + SAMPLE_RATE - 1) / SAMPLE_RATE));
        ecgRecord.setFilePath(filePath);
        ecgRecord.setType(mType);
        ecgRecord.setSyncId(-1);
        ecgRecord.setSync(false);
        ecgRecord.setUsable(true);
        ecgRecord.setHeartRates(mHeartRates);
        ecgRecord.setgStatuses(mGStatuses);

        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate replaces a stored record with the same primary key rather than
        // failing on it.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(ecgRecord));
        realm.close();
        if (client != null) {
            try {
                // An empty byte array only signals that the record is stored; a RemoteException is
                // logged and the commit below still runs.
                client.onDataResult(new byte[0]);
            } catch (RemoteException e) {
                KLog.e(TAG, e.getMessage());
            }
        }

        // The start time is copied for the lambda, and the upload gets its own thread so network
        // work stays off the main thread.
        final long startTime = mStartTime;
        new Thread(() -> EcgNetWorkUtils.commitSingleRecord(startTime, null), "ecg-commit").start();
    }

    /**
     * The field is nulled so repeated calls and later writes see no stream.
     */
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
