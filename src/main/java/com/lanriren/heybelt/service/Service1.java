package com.lanriren.heybelt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Keep-alive service in its own process: it does no work, but as a started sticky service it
 * keeps the process (and with it the app's run) from being dropped while a run is live.
 */
public class Service1 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
