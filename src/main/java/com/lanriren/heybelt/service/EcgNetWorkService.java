package com.lanriren.heybelt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.RunNetWorkUtils;
import com.socks.library.KLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Syncs the ECG and run records with the cloud. Command "ecg_command" 0: upload what is not
 * synced yet, then pull what the server has. Requests run one after another on one worker thread,
 * so two syncs never upload the same record twice; the service stops after the last one.
 */
public class EcgNetWorkService extends Service {
    private static final String TAG = "EcgNetWorkService";
    private static final String EXTRA_COMMAND = "ecg_command";
    private static final int COMMAND_SYNC = 0;

    private ExecutorService mExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        int command = intent != null ? intent.getIntExtra(EXTRA_COMMAND, -1) : -1;
        if (command == COMMAND_SYNC) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EcgNetWorkUtils.commitUnSyncEcgRecords();
                        RunNetWorkUtils.commitUnSyncRunRecords();
                        EcgNetWorkUtils.handleSyncEcgRecordFromServer();
                        RunNetWorkUtils.syncRunRecords();
                    } catch (Exception e) {
                        // A failed sync is tried again at the next start; it must not end the app.
                        KLog.e(TAG, "sync failed: " + e);
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
