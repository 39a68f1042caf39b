/*
 * Application subclass that keeps a static self-reference and runs per-process startup.
 * attachBaseContext installs MultiDex first, then onCreate publishes the instance and runs init.
 * init branches on the current process name: the main process calls RealmHelper.getRealm, sets up
 * the Baidu map SDK, starts Service1 and initializes the X5 web view. The ":run" process only does
 * Realm and the map SDK, and ":process1" only starts the service. The low-memory and terminate
 * callbacks clear GlobalData only in the main process.
 */
package com.lanriren.heybelt;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lanriren.heybelt.database.RealmHelper;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.CrashHandler;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.service.Service1;
import com.lanriren.heybelt.util.AppUtils;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class ApplicationContext extends Application {
    private static final String TAG = "Zero";
    private static ApplicationContext sInstance;

    public ApplicationContext() {
    }

    /**
     * Null until onCreate runs; startRunningService depends on it already being set.
     */
    public static ApplicationContext getInstance() {
        return sInstance;
    }

    public void initX5WebView() {
        // X5 setup is skipped below API 21, and any exception it throws is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean b) {
                        KLog.i(TAG, " onViewInitFinished is " + b);
                    }

                    @Override
                    public void onCoreInitFinished() {
                        KLog.i(TAG, " onCoreInitFinished ");

                    }
                };
                QbSdk.initX5Environment(this.getApplicationContext(), cb);
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());

            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, because startRunningService reads getInstance().
        ApplicationContext.sInstance = this;
        this.init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        KLog.e(TAG, "");
        String progressName = AppUtils.getProcessName(this);
        if ("com.lanriren.heybelt".equals(progressName)) {
            GlobalData.clear();
        }

        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        KLog.e(TAG, "");
        String progressName = AppUtils.getProcessName(this);
        if ("com.lanriren.heybelt".equals(progressName)) {
            GlobalData.clear();
        }

    }

    private void init() {
        String progressName = AppUtils.getProcessName(this);
        KLog.init(false);
        CrashHandler.getInstance().init(this);
        KLog.i(TAG, "progressName: " + progressName);
        Config.init(this);

        AutoLayoutConifg.getInstance().useDeviceSize();

        if ("com.lanriren.heybelt".equals(progressName)) {
            RealmHelper.getRealm();
            this.initBaiduSDK();
            this.startRunningService();
            this.initX5WebView();
        } else if ("com.lanriren.heybelt:run".equals(progressName)) {
            RealmHelper.getRealm();
            this.initBaiduSDK();
        } else if ("com.lanriren.heybelt:process1".equals(progressName)) {
            this.startRunningService();
        }

    }

    private void startRunningService() {
        // Starts Service1 only when AppUtils reports that it is not already running, which avoids
        // a repeated start request from each process that calls this.
        if (!AppUtils.isServiceWork(getInstance().getApplicationContext(), Service1.class.getName())) {
            KLog.i(TAG, "");
            Intent intent = new Intent(this, Service1.class);
            this.startService(intent);
        }
    }

    private void initBaiduSDK() {
        SDKInitializer.initialize(this);
        // BD09LL selects Baidu's latitude/longitude coordinate system for map coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }
}
