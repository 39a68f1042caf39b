/*
 * Runs one workout at a time as a started service and keeps its live state in a single
 * RunningDisplay. Commands arrive as onStartCommand intents: start, pause, continue and stop. Step
 * and heart-rate data from the bound BLE service, GPS locations, accelerometer-driven auto pause
 * and clock ticks are all posted to one background HandlerThread, which updates the display and
 * broadcasts deep clones of it to the app. A second thread writes a Parcel snapshot of the run to
 * SharedPreferences every second, so a sticky restart with a null intent can rebuild the run
 * through restoreProcess. Stop broadcasts the final snapshot for storage and stops the service;
 * onDestroy then tears everything down, deletes the snapshot and kills the process.
 */
package com.lanriren.heybelt.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.heybelt.IRunningDataResult;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.RunningServiceHandle;
import com.lanriren.heybelt.adapter.model.RunSetting;
import com.lanriren.heybelt.adapter.model.RunningDisplay;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.StepModel;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.protocol.Protocol;
import com.lanriren.heybelt.ui.activity.RunSettingActivity;
import com.lanriren.heybelt.ui.activity.RunningActivity;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.BaiduMapUtils;
import com.lanriren.nble.ble_base_srv.HRMHandle;
import com.lanriren.nble.ble_base_srv.RunningHandle;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class NNRunningService extends Service {

    /**
     * Intent extra keys and broadcast actions shared with the activities; RUN_COMMAND carries one
     * of the COMMAND_ values, and -1 means no command.
     */
    public static final String UPDATE_RUNNINGDISPLAY = "update_runningdisplay";
    public static final String RUN_COMMAND = "run_command";
    public static final String RUN_TYPE = "run_type";
    public static final String RUN_AUTOPAUSE = "run_autopause";
    public static final String RUN_SETTING = "run_setting";
    public static final String RUN_ID = "run_id";
    public static final String SPOT_SAVING_FILE_NAME = "_spot_saving_file_name";

    /**
     * Run types read from RUN_TYPE; only RUN_OUTDOOR registers GPS, and only RUN_INDOOR adds
     * step-sensor distance to the total.
     */
    public static final int RUN_OUTDOOR = 1;
    public static final int RUN_INDOOR = 2;

    public static final int COMMAND_START = 1;
    public static final int COMMAND_PAUSE = 2;
    public static final int COMMAND_CONTINUE = 3;
    public static final int COMMAND_STOP = 4;

    public static final String RUN_IS_PAUSE = "run_is_pause";
    public static final String ACTION_SET_PAUSE_CONTINUE = "action_set_pause_continue";
    public static final String HAS_IS_PAUSE = "has_is_pause";
    public static final String ACTION_SAVE_TO_REALM = "action_save_to_realm";
    public static final String RUN_FINISH_START = "run_finish_start";

    public static final String ACTION_UPDATE_RUNNINGDISPLAY = "action_update_runningdisplay";

    /**
     * Message codes: HANDLER_SPOT_SAVING is handled only by the snapshot thread, and the others
     * only by the work thread's switch.
     */
    private static final int HANDLER_SPOT_SAVING = 1000;
    private static final int HANDLER_UPDATE_TIME = 0x01;
    private static final int HANDLER_SET_PAUSE = 0x02;
    private static final int HANDLER_SET_CONTINUE = 0x03;
    private static final int HANDLER_RECEIVE_HR = 0x04;
    private static final int HANDLER_RECEIVE_STEP = 0x05;
    private static final int HANDLER_GPS = 0x06;

    /**
     * Passed as the minimum distance to requestLocationUpdates, so the provider reports no new
     * point until the device has moved at least 5 m.
     */
    private static final int GPS_MIN_DISTANCE = 5; // 单位 米
    /**
     * Locations whose reported accuracy radius exceeds this many metres are dropped in
     * onLocationChanged before they reach the work thread.
     */
    private static final int LOCATION_ACCURACY_INVALID = 32;

    /**
     * In convert2RunLocation, a running point whose accuracy radius exceeds this gets the
     * weak-signal speed marker instead of its real speed.
     */
    private static final int LOCATION_ACCURACY_WEAK = 32;


    /**
     * Processes every sample, command and clock tick in order on one thread, so the display is
     * changed by one writer at a time.
     */
    private HandlerThread mDoWorkThread;
    private Handler mDoWorkHandler;

    /**
     * Kept apart from the work thread so the once-a-second disk write never delays sample
     * processing.
     */
    private HandlerThread mSpotSavingThread;
    private Handler mSpotSavingHandler;

    private LocationManager mLocationManager;
    private Sensor mAccelerometerSensor;
    private SensorManager mSensorManager;
    private LocationListener mLocationListener;
    private SensorEventListener mSensorEventListener;

    private RunningTimeClock mRunningTimeClock;


    /**
     * True while time and distance count; false when paused or stopped, which makes step and GPS
     * samples get the paused speed marker.
     */
    private boolean mIsRunning = false;
    /**
     * Set from RUN_AUTOPAUSE at start; when true, the accelerometer listener is registered and can
     * pause and continue the run.
     */
    private boolean mIsAutoPause;
    /**
     * Set by a user pause and cleared by a user continue; while set, the sensor listener never
     * resumes the run on its own.
     */
    private boolean mIsManualPause;
    /**
     * Last cumulative distance reported by the step sensor, used as the baseline for per-sample
     * deltas; 0 means no baseline yet.
     */
    private double mPreTotalDistance;
    private int mRunType = RUN_OUTDOOR;
    private boolean isSendHRData = false;
    /**
     * Previous counted outdoor point; null before the first point and again after any paused
     * point, so no distance is measured across a pause.
     */
    private Location mProLocation;

    /**
     * Live run state. It is null when no run is active, and most handlers check for null, which
     * turns them into no-ops after a stop.
     */
    private RunningDisplay mRunningDisplay;


    /**
     * The same id on every startForeground call replaces the one ongoing notification instead of
     * stacking new ones.
     */
    private static final int NOTIFICATION_ID = 999;


    private PowerManager.WakeLock mWakeLock = null;


    /**
     * Creates the lock only once, so repeated startDaemon calls hold a single partial wake lock
     * that keeps the CPU running while the screen is off.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, NNRunningService.class.getSimpleName());
            if(mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }


    /**
     * Releases and forgets the lock, so a later acquireWakeLock creates a fresh one.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    //===========beging: 数据处理&线程相关=======
    private void initDoWorkThread() {
        // All data handling runs at background priority on this thread; onStartCommand posts work
        // here through toHandleMessage.
        mDoWorkThread = new HandlerThread("NRunningService-do-work", Process.THREAD_PRIORITY_BACKGROUND);
        mDoWorkThread.start();
        // Every case calls a synchronized method or one that touches shared flags, so the work
        // stays serial with onStartCommand and the snapshot writer.
        mDoWorkHandler = new Handler(mDoWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_UPDATE_TIME:
                        handlerUpdateTime(msg);
                        break;
                    case HANDLER_SET_PAUSE:
                        handlerSetPause(msg);
                        break;
                    case HANDLER_SET_CONTINUE:
                        handlerSetContinue(msg);
                        break;
                    case HANDLER_RECEIVE_HR:
                        handlerReceiveHr(msg);
                        break;
                    case HANDLER_RECEIVE_STEP:
                        handlerReceiveStep(msg);
                        break;
                    case HANDLER_GPS:
                        handlerGps(msg);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // Its message chain is started by startDaemon and re-armed by handlerSpotSaving itself.
        mSpotSavingThread = new HandlerThread("spot_saving", Process.THREAD_PRIORITY_BACKGROUND);
        mSpotSavingThread.start();
        mSpotSavingHandler = new Handler(mSpotSavingThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_SPOT_SAVING:
                        handlerSpotSaving(msg);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

    }

    /**
     * msg.obj is the clock time in milliseconds, stored as whole seconds; for example, 65400 gives
     * 65. The seconds string is parsed so the notification refreshes on multiples of 5, and every
     * tick broadcasts the display with its time flag set.
     */
    private synchronized void handlerUpdateTime(Message msg) {
        if (mRunningDisplay != null) {
            long currTime = (long) msg.obj;
            mRunningDisplay.setTotalDuration(currTime / 1000);
            mRunningDisplay.setUpdateTime(true);
            String time = mRunningDisplay.getHour() + ":" + mRunningDisplay.getMin() + ":" + mRunningDisplay.getSecond();
            sendNotification(time, Integer.parseInt(mRunningDisplay.getSecond()));
            sendBroadCastUpdateRunningDisplay();
        }
    }

    /**
     * The Config pause flag makes this idempotent, so a manual pause and a delayed auto pause that
     * arrive together act only once. It stops counting, pauses the clock and tells the UI.
     */
    private void handlerSetPause(Message msg) {
        KLog.i("Zero", "getIsPause: " + Config.getIsPause());
        if (mRunningTimeClock != null && !Config.getIsPause()) {
            Config.setPause(true);
            mIsRunning = false;
            mRunningTimeClock.pauseClock();

            Intent intentSetPauseOrContinue = new Intent(ACTION_SET_PAUSE_CONTINUE);
            intentSetPauseOrContinue.putExtra(RUN_IS_PAUSE, true);
            sendBroadcast(intentSetPauseOrContinue);
        }

    }

    /**
     * Acts only when Config says the run is paused. It sets the running state and broadcasts
     * before restarting the clock, so the first new tick counts as running.
     */
    private void handlerSetContinue(Message msg) {
        KLog.i("Zero", "getIsPause: " + Config.getIsPause());
        if (mRunningTimeClock != null && Config.getIsPause()) {
            Config.setPause(false);
            mIsRunning = true;

            Intent intentSetPauseOrContinue = new Intent(ACTION_SET_PAUSE_CONTINUE);
            intentSetPauseOrContinue.putExtra(RUN_IS_PAUSE, false);
            sendBroadcast(intentSetPauseOrContinue);

            mRunningTimeClock.continueClock();
        }

    }

    /**
     * Heart rate is recorded in every state, but it is broadcast here only when not running. While
     * running, the next clock tick's broadcast carries the new value and its heart flag.
     */
    private synchronized void handlerReceiveHr(Message msg) {
        Intent intent = (Intent) msg.obj;
        receiverHr(intent);
        if (!mIsRunning) {
            sendBroadCastUpdateRunningDisplay();
        }
    }

    /**
     * Nothing is broadcast here; the step data reaches the UI with the next clock-tick broadcast.
     */
    private synchronized void handlerReceiveStep(Message msg) {
        Intent intent = (Intent) msg.obj;
        receiverStep(intent);
    }

    /**
     * Records the point, adds the metres walked since the previous counted point to the running
     * total and shows the provider's raw speed. The update-other flag is sent out with the next
     * broadcast.
     */
    private synchronized void handlerGps(Message msg) {
        android.location.Location location = (android.location.Location) msg.obj;
        Location runLocation = convert2RunLocation(location);
        if (mRunningDisplay != null) {
            double val = getDistanceOutDoor(runLocation);
            val += mRunningDisplay.getTotalDistance();
            mRunningDisplay.setSpeed(location.getSpeed());
            mRunningDisplay.setTotalDistance(val);
            mRunningDisplay.setUpdateOther(true);
        }

    }

    /**
     * Writes a snapshot of the run every second on its own thread, so a killed process can resume
     * from it in onStartCommand. The state is parcelled, then Base64-encoded into
     * SharedPreferences, and commit() writes it before the next save is scheduled. It holds the
     * service's lock, as the work thread's samples, the commands and onDestroy do, and does nothing
     * once the run is stopped or the service destroyed.
     */
    private synchronized void handlerSpotSaving(Message msg) {
        if (mRunningDisplay == null || mSpotSavingHandler == null) return;
        SharedPreferences sharedPreferences = getSharedPreferences(SPOT_SAVING_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The display is cloned, so the parcel holds a copy taken at this moment under the service
        // lock.
        SpotSaving spotSaving = new SpotSaving(mIsRunning, mIsAutoPause, mProLocation, mPreTotalDistance, mRunType, isSendHRData, mRunningDisplay.deepClone(), mRunningTimeClock);

        Parcel p = Parcel.obtain();
        // The Parcel bytes are Base64-encoded so they can be stored as a string preference;
        // unmarshallSpotSaving reverses this.
        p.writeParcelable(spotSaving, 0);
        String spotsaving = Base64.encodeToString(p.marshall(), Base64.DEFAULT);
        editor.putString("spotsaving", spotsaving);

        // While running, the current time is saved. While paused, the clock's pause start is
        // saved, and restoreProcess passes it back to the clock.
        long pauseStartTime = System.currentTimeMillis();
        if (Config.getIsPause() && mRunningTimeClock != null) {
            pauseStartTime = mRunningTimeClock.getPauseStartTime();
        }
        editor.putLong("pauseStartTime", pauseStartTime);
        editor.putBoolean("isRunning", mIsRunning);
        // commit() writes synchronously, so the snapshot is on disk before the next one is
        // scheduled.
        editor.commit();

        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Re-arms the one-second chain; commandStop removes the pending message, and a null
        // handler after teardown ends the chain at the top check.
        mSpotSavingHandler.sendEmptyMessageDelayed(HANDLER_SPOT_SAVING, 1000);
    }

    /**
     * Sends a clone with the current update flags, then clears the flags on the live object, so
     * each change is announced in exactly one broadcast. setPackage keeps the broadcast inside
     * this app.
     */
    private void sendBroadCastUpdateRunningDisplay() {
        if (mRunningDisplay != null) {
            Intent intent = new Intent(ACTION_UPDATE_RUNNINGDISPLAY);
            RunningDisplay runningDisplay = mRunningDisplay.deepClone();
            mRunningDisplay.setUpdateTime(false);
            mRunningDisplay.setUpdateOther(false);
            mRunningDisplay.setUpdateHeart(false);
            intent.putExtra(UPDATE_RUNNINGDISPLAY, runningDisplay);
            sendBroadcast(intent.setPackage(getPackageName()));
        }
    }

    /**
     * Used when a command or restore needs the UI fully redrawn: the clone has all three update
     * flags forced on, and the flags of the source object are left alone.
     */
    private void sendBroadCastUpdateRunningDisplay(RunningDisplay run) {
        if (run != null) {
            Intent intent = new Intent(ACTION_UPDATE_RUNNINGDISPLAY);
            RunningDisplay runningDisplay = run.deepClone();
            runningDisplay.setUpdateTime(true);
            runningDisplay.setUpdateOther(true);
            runningDisplay.setUpdateHeart(true);

            intent.putExtra(UPDATE_RUNNINGDISPLAY, runningDisplay);
            KLog.i("Zero", "run: " + run);
            sendBroadcast(intent.setPackage(getPackageName()));
        }
    }

    /**
     * Builds the stored point. Its speed is the paused marker when not running, the weak marker
     * when accuracy exceeds 32 m, and otherwise the provider speed. The timestamp is the device
     * clock at processing time. Every point is added to the route list, but only non-negative or
     * weak-marked points are converted into the map line; with no display, null is returned.
     */
    private Location convert2RunLocation(android.location.Location location) {
        Location runLocation = new Location();
        runLocation.setLatitude(location.getLatitude());
        runLocation.setLongitude(location.getLongitude());
        double speed = location.getSpeed();
        if (!mIsRunning) {
            speed = Constants.RUN_SPEED_PAUSED;
        } else if (location.hasAccuracy() && location.getAccuracy() > LOCATION_ACCURACY_WEAK) {
            speed = Constants.RUN_SPEED_GPS_SIGNAL_WEAK;
        }
        runLocation.setAccuracy(location.getAccuracy());
        runLocation.setSpeed(speed);
        runLocation.setTimestamp(System.currentTimeMillis());
        if (mRunningDisplay != null && mRunningDisplay.getLocations() != null) {
            if (runLocation.getSpeed() >= 0 || runLocation.getSpeed() == Constants.RUN_SPEED_GPS_SIGNAL_WEAK) {
                mRunningDisplay.getNormalLatLngs().add(BaiduMapUtils.getLatLngFromGPS(runLocation));
            }
            mRunningDisplay.getLocations().add(runLocation);
        } else {
            runLocation = null;
        }


        return runLocation;
    }

    /**
     * Posts to the work thread. After clearDoWorkThread has nulled the handler, late sensor, GPS
     * or BLE callbacks are silently dropped.
     */
    private void toHandleMessage(int what, Object obj, int arg1, int arg2) {
        if (mDoWorkHandler != null) {
            Message msg = mDoWorkHandler.obtainMessage(what);
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mDoWorkHandler.sendMessage(msg);
        }
    }

    /**
     * Delayed variant, used by auto pause to post the pause 5000 ms later.
     */
    private void toHandleMessage(int what, Object obj, int arg1, int arg2, long delayMillis) {
        if (mDoWorkHandler != null) {
            Message msg = mDoWorkHandler.obtainMessage(what);
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mDoWorkHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Pending messages are removed before quitSafely. The handler fields are nulled so
     * toHandleMessage and handlerSpotSaving stop queuing work on the stopped loopers.
     */
    private void clearDoWorkThread() {
        if (mDoWorkHandler != null && mDoWorkThread != null) {
            mDoWorkHandler.removeCallbacksAndMessages(null);
            mDoWorkHandler = null;
            mDoWorkThread.quitSafely();
            mDoWorkThread = null;
        }

        if (mSpotSavingHandler != null && mSpotSavingThread != null) {
            mSpotSavingHandler.removeCallbacksAndMessages(null);
            mSpotSavingHandler = null;
            mSpotSavingThread.quitSafely();
            mSpotSavingThread = null;
        }
    }
    //===========end: 数据处理&线程相关==========

    //===========beging: GPS 定位相关===========

    private void registerLocationListener() {
        // When both location permissions are denied, no listener is registered and an outdoor run
        // gets no GPS distance.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //验证是否已经得到授权，如果没有，则不进行获取定位信息。
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //进行注册监听事件
        mLocationListener = new NRunningLocationListener();
        // Requests updates at most once per 1000 ms and only after 5 m of movement, from the
        // provider picked by getProvider.
        mLocationManager.requestLocationUpdates(getProvider(), 1000, GPS_MIN_DISTANCE, mLocationListener);
    }

    /**
     * Asks for fine accuracy, speed, no cost and low power; bearing and altitude are not needed.
     */
    private String getProvider() {
        //创建标准对象
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        // With every provider switched off, the best one is taken all the same: its fixes come once
        // it is switched on.
        String provider = mLocationManager.getBestProvider(criteria, true);
        return provider != null ? provider : mLocationManager.getBestProvider(criteria, false);
    }

    /**
     * Does nothing if registration never happened, for example an indoor run or denied permission.
     */
    private void unristerLocationListener() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    //===========end: GPS 定位相关===============

    //===========beging: SensorEventListener相关===========

    private void registerSensorEventListener() {
        // Only auto pause uses the accelerometer; samples arrive at the normal sensor rate.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册加速度感应器监听
        mSensorEventListener = new NRunningSensorEventListener();
        mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The listener may be null on runs without auto pause; the call goes ahead whenever a
     * SensorManager exists.
     */
    private void unristerSensorEventListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mAccelerometerSensor);
        }
    }
    //===========end: SensorEventListener相关==============


    /**
     * 构建notification
     */
    public Notification getNotification(String time) {
        //创建通知构建器
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        //设置通知的常用属性
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(time);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.app_icon);

        // Without a run, the notification has no tap action. Otherwise tapping it reopens
        // RunningActivity with a countdown of 0 and the current settings, auto-pause flag and
        // indoor flag. FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent with
        // request code 1.
        if (mRunningDisplay == null) {
            return builder.build();
        } else {
            Intent intent = new Intent(this, RunningActivity.class);
            intent.putExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, true);
            intent.putExtra(RunSettingActivity.EXTRA_COUNT_DOWN_VALUE, 0);
            intent.putExtra(RunSettingActivity.EXTRA_RUNNING_SETTING, mRunningDisplay.getRunSetting());
            intent.putExtra(RunSettingActivity.EXTRA_AUTO_PAUSE, mIsAutoPause);
            intent.putExtra(RunSettingActivity.EXTRA_INDOOR_RUNNING, mRunType == RUN_INDOOR);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            return builder.build();
        }
    }

    public void sendNotification(String time, int second) {
        // Refreshes only when the seconds value is a multiple of 5, for example 0:01:05.
        // Foreground status therefore begins at the first such tick after a start or restore.
        if (second % 5 == 0) {
            startForeground(NOTIFICATION_ID, getNotification(time));
        }
    }

    /**
     * 取消推送通知
     */
    public void cancelNotification() {
        // true:移除之前绑定到前台服务的通知
        //false:不移除之前绑定到前台服务的通知
        stopForeground(true);
    }


    /**
     * 获取室外跑步与上一个定位点之间的距离
     *
     * @return 距离（米）
     */
    public double getDistanceOutDoor(Location location) {
        // First running point sets the base and adds 0. Each later running point adds its distance
        // from the base and becomes the new base. A paused point adds 0 and clears the base. For
        // example, A, B 12 m away, then C 8 m on adds 0, 12, 8; with A, paused P, then B, nothing
        // is counted until the point after B.
        double distance = 0;
        if (mProLocation == null) {
            if (location.getSpeed() != Constants.RUN_SPEED_PAUSED) {
                mProLocation = location;
            }
        } else {
            if (location.getSpeed() != Constants.RUN_SPEED_PAUSED) {
                LatLng pre_point = new LatLng(mProLocation.getLatitude(), mProLocation.getLongitude());
                LatLng cur_point = new LatLng(location.getLatitude(), location.getLongitude());
                distance = DistanceUtil.getDistance(pre_point, cur_point);
                mProLocation = location;
            } else {
                mProLocation = null;
            }
        }

        return distance;
    }

    /**
     * 获取室内跑步最新一次步伐数据的距离增量
     *
     * @return 距离增量
     */
    private double getDistanceInDoor() {
        // Reads the newest step sample, whose totalDistance already holds a delta set by
        // receiverStep. Samples with speed 0 or below add nothing, so an empty list or a standing
        // sample returns 0.
        double distance = 0;
        if (mRunningDisplay != null) {
            List<StepModel> stepModels = mRunningDisplay.getStepModels();
            if (stepModels.size() > 0) {
                StepModel stepModel = stepModels.get(Math.max(0, stepModels.size() - 1));
                if (stepModel.getSpeed() > 0) {
                    distance = stepModel.getTotalDistance();
                }
            }
        }
        return distance;
    }

    private void receiverHr(Intent intent) {
        if (mRunningDisplay != null) {
            // A missing extra defaults to status 2, and status 2 records the reading as 0. Each
            // reading is appended with the device time and becomes the shown value.
            int hr = intent.getIntExtra("hrData", 0);
            int sensor_contact_status = intent.getIntExtra("hrSensorContactStatus", 2);
            if (sensor_contact_status == 2)
                hr = 0;

            HeartRate heartRate = new HeartRate();
            heartRate.setTimestamp(System.currentTimeMillis());
            heartRate.setValue(hr);
            mRunningDisplay.setSensorContactStatus(sensor_contact_status);
            mRunningDisplay.getHeartRates().add(heartRate);
            mRunningDisplay.setHr(hr);
            mRunningDisplay.setUpdateHeart(true);
        }
    }

    private void receiverStep(Intent intent) {
        if (mRunningDisplay != null) {
            // The sensor's totalDistance is cumulative, so each sample stores the increase since
            // the previous one. The first sample only sets the baseline: for example, 100 then 112
            // store 0 then 12. Paused samples still move the baseline, so distance covered while
            // paused is never added later.
            StepModel stepModel = new StepModel();
            stepModel.setTimestamp(System.currentTimeMillis());
            double speed = mIsRunning ? intent.getFloatExtra("speed", 0) : Constants.RUN_SPEED_PAUSED;
            stepModel.setSpeed(speed);
            stepModel.setCadence(intent.getIntExtra("cadence", 0));
            stepModel.setStrideLength(intent.getFloatExtra("strideLength", 0));
            double td = intent.getFloatExtra("totalDistance", 0);
            if (mPreTotalDistance == 0) {
                mPreTotalDistance = td;
            }
            stepModel.setTotalDistance(td - mPreTotalDistance);
            mPreTotalDistance = td;

            mRunningDisplay.getStepModels().add(stepModel);

            // Only indoor runs take total distance and speed from the step sensor; outdoor runs
            // get them from GPS in handlerGps.
            if (mRunType == RUN_INDOOR) {
                double val = getDistanceInDoor();
                val += mRunningDisplay.getTotalDistance();
                mRunningDisplay.setTotalDistance(val);
                mRunningDisplay.setSpeed((float) stepModel.getSpeed());
                mRunningDisplay.setUpdateOther(true);
            }
        }

    }


    //===========beging: 生命周期===============
    @Override
    public void onCreate() {
        // The receiver and binding let startStep run once the BLE service is available. Threads
        // are created here, before any onStartCommand, because every command posts to them.
        super.onCreate();
        KLog.i("Zero", "getCanRunService: " + Config.getCanRunService());

        registerOdmBleReceivers();
        bindService(new Intent(this, OdmBleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        initDoWorkThread();
    }

    /**
     * Used only for log messages; any value not in the COMMAND_ list shows as Unknown.
     */
    private String getStartCommandString(int command) {
        String commandStr = "Unknown";
        switch (command) {
            case COMMAND_START:
                commandStr = "COMMAND_START";
                break;

            case COMMAND_PAUSE:
                commandStr = "COMMAND_PAUSE";
                break;

            case COMMAND_STOP:
                commandStr = "COMMAND_STOP";
                break;

            case COMMAND_CONTINUE:
                commandStr = "COMMAND_CONTINUE";
                break;
        }

        return commandStr;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        KLog.i("Zero", "command: " + intent);
        if (intent != null) {
            KLog.i("Zero", "command: " + getStartCommandString(intent.getIntExtra(RUN_COMMAND, -1)));
        }

        // A start with no intent is the system's restart after the process was killed: a saved run
        // is restored below. Without one, the service stops and asks not to be restarted.
        if (intent == null && !getSharedPreferences(SPOT_SAVING_FILE_NAME, Context.MODE_PRIVATE).contains("spotsaving")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent becomes an empty one, so its command reads as -1 and the restore path runs
        // with no further command.
        intent = intent == null ? new Intent() : intent;

        SharedPreferences sharedPreferences = getSharedPreferences(SPOT_SAVING_FILE_NAME, Context.MODE_PRIVATE);
        int command = intent.getIntExtra(RUN_COMMAND, -1);
        intent.putExtra(RUN_COMMAND, -1);
        KLog.i("Zero", "command: " + getStartCommandString(command));
        long pauseStartTime = sharedPreferences.getLong("pauseStartTime", 0);
        String spotSavingStr = sharedPreferences.getString("spotsaving", "");
        SpotSaving spotSaving = unmarshallSpotSaving(spotSavingStr);
        // Three cases: with a live run, the command is applied after a full redraw. With no live
        // run but a saved snapshot, the run is restored first, as after the process was killed.
        // Otherwise the command is applied normally, which only does something for a start.
        if (mRunningDisplay != null) {
            KLog.i("Zero", "mRunningDisplay != null standardProcess");
            sendBroadCastUpdateRunningDisplay(mRunningDisplay);
            trySendPauseOrContinue(command);
            standardProcess(command, intent);
        } else {
            if (spotSaving != null) {
                KLog.i("Zero", "restoreProcess");
                sendBroadCastUpdateRunningDisplay(spotSaving.getmRunningDisplay());
                trySendPauseOrContinue(command);
                restoreProcess(command, intent, spotSaving, pauseStartTime);
            } else {
                KLog.i("Zero", "standardProcess");
                standardProcess(command, intent);
            }


        }
        // START_STICKY asks the system to restart the service after a kill, which leads back to
        // the restore path above.
        return START_STICKY;
    }

    /**
     * Only a start command triggers this; it tells the reopened UI whether the run is paused now,
     * using the shared Config flag.
     */
    private void trySendPauseOrContinue(int command) {
        if (command == COMMAND_START) {
            Intent intentSetPauseOrContinue = new Intent(ACTION_SET_PAUSE_CONTINUE);
            intentSetPauseOrContinue.putExtra(RUN_IS_PAUSE, Config.getIsPause());
            sendBroadcast(intentSetPauseOrContinue);
        }
    }

    /**
     * An empty string, including a missing key, gives null. Otherwise the Base64 text is decoded
     * and unmarshalled into a Parcel, and the position is rewound to 0 before reading, since
     * unmarshall leaves it at the end.
     */
    private SpotSaving unmarshallSpotSaving(String spotSavingStr) {
        SpotSaving spotSaving;
        if (TextUtils.isEmpty(spotSavingStr)) {
            spotSaving = null;
        } else {
            long beging = System.currentTimeMillis();
            byte[] spotSavingBytes = Base64.decode(spotSavingStr, Base64.DEFAULT);
            Parcel unmarshall = Parcel.obtain();
            unmarshall.unmarshall(spotSavingBytes, 0, spotSavingBytes.length);
            unmarshall.setDataPosition(0);
            spotSaving = unmarshall.readParcelable(SpotSaving.class.getClassLoader());
            KLog.i("Zero", "spotSaving: " + spotSaving);
            KLog.i("Zero", "time: " + (System.currentTimeMillis() - beging));
        }

        return spotSaving;
    }

    /**
     * Any value other than the four commands, such as -1, does nothing.
     */
    private void standardProcess(int command, Intent intent) {
        switch (command) {
            case COMMAND_START:
                commandStart(intent);
                break;

            case COMMAND_PAUSE:
                commandPause(intent);
                break;

            case COMMAND_STOP:
                commandStop(intent);
                break;

            case COMMAND_CONTINUE:
                commandContinue(intent);
                break;
        }
    }

    /**
     * Copies every saved field back, re-registers step and heart-rate data and, for outdoor runs,
     * GPS. The shared Config pause flag decides whether counting resumes at once or stays paused,
     * and the UI is told either way.
     */
    private void restoreProcess(int command, Intent intent, SpotSaving spotSaving, long pauseStartTime) {
        long beging = System.currentTimeMillis();
        if (spotSaving == null) {
            KLog.e("Zero", "数据保存失败!!!");
            commandStop(intent);
        } else {
            mIsRunning = spotSaving.ismIsRunning();
            mIsAutoPause = spotSaving.ismIsAutoPause();
            mProLocation = spotSaving.getmProLocation();
            mPreTotalDistance = spotSaving.getmPreTotalDistance();
            mRunType = spotSaving.getmRunType();
            isSendHRData = spotSaving.isSendHRData();
            mRunningDisplay = spotSaving.getmRunningDisplay();
            mRunningTimeClock = spotSaving.getmRunningTimeClock();
            // 注册步伐数据监听
            KLog.i("Zero", "call startStep");
            startStep();

            // gps 接收数据
            if (mRunType == RUN_OUTDOOR) {
                registerLocationListener();
            }

            // The restored clock gets a new listener that posts ticks to the work thread, together
            // with the pause start saved by the last snapshot.
            mRunningTimeClock.setRunningTimeListener(pauseStartTime, new RunningTimeClock.RunningTimeListener() {
                @Override
                public void updateTime(long currTime) {
                    toHandleMessage(HANDLER_UPDATE_TIME, currTime, -1, -1);
                }
            });
            KLog.i("Zero", "isPause: " + Config.getIsPause());
            if (!Config.getIsPause()) {
                mIsRunning = true;
                mRunningTimeClock.continueClock();

                Intent intentSetPauseOrContinue = new Intent(ACTION_SET_PAUSE_CONTINUE);
                intentSetPauseOrContinue.putExtra(RUN_IS_PAUSE, false);
                sendBroadcast(intentSetPauseOrContinue);
            } else {
                mIsRunning = false;
                Intent intentSetPauseOrContinue = new Intent(ACTION_SET_PAUSE_CONTINUE);
                intentSetPauseOrContinue.putExtra(RUN_IS_PAUSE, true);
                sendBroadcast(intentSetPauseOrContinue);
            }

            // Must come after the state is restored, since it restarts the one-second snapshot
            // chain that reads these fields.
            startDaemon();

            // 注册自动暂停相关监听
            if (mIsAutoPause) {
                registerSensorEventListener();
            }
            KLog.i("Zero", "time: " + (System.currentTimeMillis() - beging));
        }
    }

    private void commandStart(Intent intent) {
        long beging = System.currentTimeMillis();
        KLog.i("Zero", "mRunningDisplay: " + mRunningDisplay);
        KLog.i("Zero", "getCanRunService: " + Config.getCanRunService());
        // A start while a run is live is ignored, so a repeated start intent cannot reset the
        // current run.
        if (mRunningDisplay != null) {
            KLog.i("Zero", "mRunningDisplay != null");
            return;
        }

        // Deletes any old snapshot, so a later sticky restart cannot revive a previous run.
        clearSpotSaving();

        // 注册步伐数据监听
        KLog.i("Zero", "call startStep");
        // Runs before the display exists; step or heart samples that arrive first are dropped by
        // the null checks in receiverStep and receiverHr.
        startStep();

        mRunType = intent.getIntExtra(RUN_TYPE, RUN_OUTDOOR);
        mIsAutoPause = intent.getBooleanExtra(RUN_AUTOPAUSE, false);
        RunSetting runSetting = (RunSetting) intent.getSerializableExtra(RUN_SETTING);
        mRunningDisplay = new RunningDisplay();
        mRunningDisplay.setRunSetting(runSetting);
        mRunningDisplay.init(0, 0, 0, 0);

        // gps 接收数据
        if (mRunType == RUN_OUTDOOR) {
            registerLocationListener();
        }

        mRunningTimeClock = new RunningTimeClock();

        // Marks the run as running and not paused before the clock starts, so the first tick and
        // samples count as running.
        mIsRunning = true;
        Config.setPause(false);


        // 注册计时器监听
        mRunningTimeClock.startClock(new RunningTimeClock.RunningTimeListener() {
            @Override
            public void updateTime(long currTime) {
                toHandleMessage(HANDLER_UPDATE_TIME, currTime, -1, -1);
            }
        });

        startDaemon();


        // 注册自动暂停相关监听
        if (mIsAutoPause) {
            registerSensorEventListener();
        }

        // Shared flag recording that a run is active; commandStop clears it.
        Config.setCanRunService(true);

        KLog.i("Zero", "time: " + (System.currentTimeMillis() - beging));
    }

    /**
     * Keeps the CPU awake, starts Service1 and schedules the first snapshot one second later.
     * mSpotSavingHandler is created in onCreate, so this depends on onCreate having run.
     */
    private void startDaemon() {
        acquireWakeLock();
        Intent intent = new Intent(this, Service1.class);
        startService(intent);

        mSpotSavingHandler.sendEmptyMessageDelayed(HANDLER_SPOT_SAVING, 1000);
    }

    /**
     * The flag blocks the sensor listener from auto-continuing; the pause itself runs in order on
     * the work thread.
     */
    private void commandPause(Intent intent) {
        mIsManualPause = true;
        toHandleMessage(HANDLER_SET_PAUSE, null, -1, -1);
    }

    /**
     * Clears the manual flag, so auto pause may act again, and queues the continue behind pending
     * work.
     */
    private void commandContinue(Intent intent) {
        mIsManualPause = false;
        toHandleMessage(HANDLER_SET_CONTINUE, null, -1, -1);
    }

    private void commandStop(Intent intent) {
        long beging = System.currentTimeMillis();
        // Pending snapshots are cancelled first, so no snapshot is written after the run ends.
        mSpotSavingHandler.removeMessages(HANDLER_SPOT_SAVING);
        mIsRunning = false;
        Config.setPause(true);
        Intent saveIntent = new Intent(ACTION_SAVE_TO_REALM);
        // A clone of the final state goes into the ACTION_SAVE_TO_REALM broadcast. The live
        // display is then reset and nulled, which turns later queued handler calls into no-ops.
        // Without a display, the broadcast is still sent, but with no run extra.
        if (mRunningDisplay != null) {
            RunningDisplay runningDisplay = mRunningDisplay.deepClone();
            KLog.i("Zero", "distance: " + runningDisplay.getTotalDistance());
            mRunningDisplay.setUpdateTime(false);
            mRunningDisplay.setUpdateOther(false);
            mRunningDisplay.setUpdateHeart(false);
            mRunningDisplay.reset();
            mRunningDisplay = null;
            saveIntent.putExtra(UPDATE_RUNNINGDISPLAY, runningDisplay);
        }
        sendBroadcast(saveIntent.setPackage(getPackageName()));

        Config.setCanRunService(false);
        // Teardown happens in onDestroy, which stopSelf leads to.
        stopSelf();
        KLog.i("Zero", "time: " + (System.currentTimeMillis() - beging));
    }

    /**
     * Undoes startDaemon and every registration: wake lock, Service1, step and heart callbacks,
     * GPS, sensor, clock and notification. It then deletes the snapshot so nothing can be
     * restored.
     */
    private void clearDemonAndRegister() {
        Intent intent = new Intent(this, Service1.class);
        stopService(intent);
        releaseWakeLock();
        stopStep();
        unristerLocationListener();
        unristerSensorEventListener();
        if (mRunningTimeClock != null) {
            mRunningTimeClock.stopClock();
            mRunningTimeClock = null;
        }

        cancelNotification();

        clearSpotSaving();
    }

    /**
     * clear() removes every key in the file, including pauseStartTime and isRunning; commit()
     * writes it at once.
     */
    private void clearSpotSaving() {
        SharedPreferences sharedPreferences = getSharedPreferences(SPOT_SAVING_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }


    @Override
    public synchronized void onDestroy() {
        // Synchronized, so a snapshot write or command in progress finishes first. Receivers go
        // first, then registrations, then threads, the binding and the snapshot, and killSelf ends
        // the process last.
        super.onDestroy();
        KLog.i("Zero", "");
        unregisterOdmBleReceivers();

        clearDemonAndRegister();
        clearDoWorkThread();
        unbindService(serviceConnection);
        clearSpotSaving();
        AppUtils.killSelf();
    }

    //===========end: 生命周期===================
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; clients control the service only through start intents.
        return null;
    }

    /**
     * 注册步伐监听相关
     */

    private RunningServiceHandle runningServiceHandle;
    /**
     * Once the BLE service connects, its binder is wrapped and step data is registered. Because
     * commandStart and restoreProcess also call startStep, data flows whichever happens first.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KLog.i("Zero", "name: " + name);
            KLog.i("Zero", "service: " + service + "call startStep");
            runningServiceHandle = RunningServiceHandle.Stub.asInterface(service);
            startStep();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * With no connection yet, this does nothing; the connection callback calls it again later.
     * Each call registers a new step callback and a new heart-rate callback. The callbacks parse
     * the raw bytes and post the values as Intent extras to the work thread; these Intents are
     * never broadcast.
     */
    public void startStep() {
        KLog.i("Zero", "runningServiceHandle: " + runningServiceHandle);
        KLog.i("Zero", "mIsRunning: " + mIsRunning);
        if (runningServiceHandle != null) {
            try {
                runningServiceHandle.registerStep(new IRunningDataResult.Stub() {
                    @Override
                    public void onDataResult(byte[] data) throws RemoteException {
                        RunningHandle runningHandle = new RunningHandle();
                        RunningHandle.RunningEntity runningEntity = runningHandle.parserData(data);
                        KLog.i("devlog", "registerStep data: " + data);
                        // Step data is forwarded while paused too: receiverStep marks it paused
                        // and moves the distance baseline, so the pause adds no distance.
                        Intent intent = new Intent(Protocol.ACTION_RUNNING_SPEED_AND_CADENCE);
                        intent.putExtra("speed", runningEntity.getSpeed());
                        intent.putExtra("cadence", runningEntity.getCadence());
                        intent.putExtra("strideLength", runningEntity.getStrideLength());
                        intent.putExtra("totalDistance", runningEntity.getTotalDistance());
                        toHandleMessage(HANDLER_RECEIVE_STEP, intent, -1, -1);
                    }
                });
                // Each heart-rate packet is parsed into a value and a contact status; receiverHr
                // then zeroes the value when the status is 2.
                runningServiceHandle.registerHrNotify(new IRunningDataResult.Stub() {
                    @Override
                    public void onDataResult(byte[] data) throws RemoteException {
                        KLog.i("devlog", "registerHrNotify data: " + data);
                        HRMHandle hrmHandle = new HRMHandle();
                        HRMHandle.HREntity hrEntity = hrmHandle.parserData(data);
                        Intent intent = new Intent(Protocol.ACTION_HR_DATA);
                        intent.putExtra("hrData", hrEntity.getHrValue());
                        intent.putExtra("hrSensorContactStatus", hrEntity.getSensorStatus());
                        toHandleMessage(HANDLER_RECEIVE_HR, intent, -1, -1);
                    }
                });

                runningServiceHandle.startEcg(null);
                runningServiceHandle.receiveEcgData(null);
                runningServiceHandle.receiveSportState(null);
                runningServiceHandle.stopEcg(null);


            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unregisters both callbacks; with no connection, there is nothing to undo.
     */
    public void stopStep() {
        if (runningServiceHandle != null) {
            try {
                runningServiceHandle.unRegisterStep();
                runningServiceHandle.unRegisterHrNotify();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 传感器回调
     */
    private class NRunningSensorEventListener implements SensorEventListener {
        /**
         * Limit on the scaled change of the accelerometer sum computed in isNeedAutoPause; at or
         * below it, a sample counts as still.
         */
        private static final int AUTO_RUN_PAUSE_THRESHOLD = 350;
        private int mRunCount = 0;
        private int mPauseCount = 0;

        private float mLastX = 0;
        private float mLastY = 0;
        private float mLastZ = 0;
        private long mLastTime = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Pausing needs more than 50 still samples in a row while running, and the pause is
            // then posted 5000 ms later. At the normal sensor rate's nominal 200 ms, that is about
            // 10 s plus the delay. Both counters stop at 1000, so a long still or moving stretch
            // cannot overflow them.
            if (isNeedAutoPause(event)) {
                //执行一个需要自动暂停的操作
                mRunCount = 0;
                if (mPauseCount < 1000) {
                    mPauseCount++;
                }
                if (mIsRunning && mPauseCount > 50) {
                    mPauseCount = 0;
                    toHandleMessage(HANDLER_SET_PAUSE, null, -1, -1, 5000);
                }
            } else {
                //执行一个需要恢复的操作
                mPauseCount = 0;
                if (mRunCount < 1000) {
                    mRunCount++;
                }
                // Resuming is quicker than pausing: more than 3 moving samples in a row while
                // paused continues the run at once, unless the user paused it.
                if (mRunCount > 3 && !mIsRunning && !mIsManualPause) {
                    mRunCount = 0;
                    toHandleMessage(HANDLER_SET_CONTINUE, null, -1, -1);
                }
            }
        }

        /**
         * 根据参数判断是否需要暂停
         * @param event 传回来的事件
         * @return true 需要暂停
         *         false 不需要暂停
         */
        private boolean isNeedAutoPause(SensorEvent event) {
            // Compares x+y+z with the last still sample's sum and scales the change by elapsed
            // milliseconds times 10000. For example, a change of 0.5 over 200 ms gives 25, which
            // is still, while a change of 10 over 200 ms gives 500, which is moving. Only still
            // samples become the new reference, and events from any other sensor type count as
            // still.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                long currTime = System.currentTimeMillis();
                // The first sample measures against time 0, giving a huge interval and a tiny
                // value, so it counts as still. With a zero interval, float division gives
                // Infinity, which counts as moving, or NaN when nothing changed, which counts as
                // still.
                long timeInterval = currTime - mLastTime;

                float s = x + y + z - mLastX - mLastY - mLastZ;
                float acc = Math.abs(s) / timeInterval * 10000;
                if (acc > AUTO_RUN_PAUSE_THRESHOLD) {
                    // 此时为不需要暂停的状态
                    return false;
                } else {
                    mLastTime = currTime;
                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                }
            }

            // 此时为需要暂停的状态
            return true;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * 室外GPS监听相关
     */
    private class NRunningLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(android.location.Location location) {
            // Locations without an accuracy value are dropped, as are those with a radius above 32
            // m. The rest are handed to the work thread, where they are converted and counted.
            if (location.hasAccuracy()) {

                // 精度过低的定位点直接丢弃
                if (location.getAccuracy() > LOCATION_ACCURACY_INVALID) {
                    return;
                }

                toHandleMessage(HANDLER_GPS, location, -1, -1);
            }
        }

        /*
         *Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         *@param provider：）被委托者
         *@param status：）描述Provider的状态
         *@param extras：）provider的可选包裹数据
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /*
         *Provider被enable时触发此函数，比如GPS被打开
         * @param provider 被enable
        */
        @Override
        public void onProviderEnabled(String provider) {

        }

        /*
         *Provider被disable时触发此函数，比如GPS被关闭
         * @param provider 被disable
        */
        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * The filter field marks registration, so repeated calls register the receiver only once.
     */
    private void registerOdmBleReceivers() {
        if (odmBleIntentFilter == null) {
            odmBleIntentFilter = new IntentFilter();

            odmBleIntentFilter.addAction(OdmBleService.ACTION_ODM_BLE_CONNECTED);

            registerReceiver(mOdmBleConnectedReceiver, odmBleIntentFilter);
            KLog.i("Zero", "");
        }
    }

    /**
     * Clears the filter, so registerOdmBleReceivers could register again.
     */
    private void unregisterOdmBleReceivers() {
        unregisterReceiver(mOdmBleConnectedReceiver);
        odmBleIntentFilter = null;
        KLog.i("Zero", "");
    }

    private IntentFilter odmBleIntentFilter;

    /**
     * Each BLE-connected broadcast calls startStep again, so a reconnected belt keeps sending step
     * and heart data into the running session.
     */
    private BroadcastReceiver mOdmBleConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            KLog.i("Zero", "action: " + action);

            if (OdmBleService.ACTION_ODM_BLE_CONNECTED.equals(action)) {
                startStep();
            }
        }
    };

    private ArrayList<String> klogStrings = new ArrayList<String>();
}
