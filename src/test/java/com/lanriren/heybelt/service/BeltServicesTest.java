/*
 * Drives the belt's BLE service and the run service against a simulated belt and radio, covering
 * connection triggers, the daily firmware check, outdoor and indoor runs, pausing, recovery from a
 * snapshot, ECG recording and the keep-alive services. setUp resets process-wide statics and
 * grants fine location before each test. Robolectric only records started services, so deliver
 * hands each recorded intent to OdmBleService and NNRunningService controllers, which are built on
 * first use and kept in ble and run. The run service's two worker loopers are paused as it starts,
 * and flush runs them, so samples and ticks are handled only when a helper such as paused or
 * waitSeconds asks. Results are read from the app's recorded broadcasts through sent and shown.
 */
package com.lanriren.heybelt.service;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.TextView;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.TestSupport;
import com.lanriren.heybelt.adapter.model.RunningDisplay;
import com.lanriren.heybelt.ble.OdmConnModel;
import com.lanriren.heybelt.database.model.BleDevice;
import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.ui.activity.EcgFastMeasureActivity;
import com.lanriren.heybelt.ui.activity.EcgManualMeasureActivity;
import com.lanriren.heybelt.ui.activity.LoginActivity;
import com.lanriren.heybelt.ui.activity.RunSettingActivity;
import com.lanriren.heybelt.ui.activity.RunningActivity;
import com.lanriren.heybelt.util.SpfUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.SimulatedBelt;
import com.lanriren.nble.base.SimulatedRadio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import io.realm.Realm;

import static com.lanriren.heybelt.TestSupport.waitFor;
import static com.lanriren.heybelt.service.NNRunningService.*;
import static com.lanriren.nble.base.SimulatedBelt.ADDRESS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeltServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SimulatedBelt belt = SimulatedBelt.get();
    /**
     * Built by deliver for the first drained intent that does not end in Service1, and reused for
     * every later OdmBleService start; null until then.
     */
    private ServiceController<OdmBleService> ble;
    /**
     * Built for the first NNRunningService intent; aKilledRunResumesFromItsSnapshot nulls and
     * rebuilds it to stand in for a restarted process.
     */
    private ServiceController<NNRunningService> run;
    /**
     * Short class names of every intent deliver has drained, in order; outdoorRun checks that
     * Service1 is among them.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * The one accelerometer shake sends readings for; only pauseGuardsAutoPauseAndTrackBreaks adds
     * it to the sensor manager.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        // The belt, HTTP client and other statics outlive each per-test application, so they are
        // reset first.
        TestSupport.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Advances the main looper's clock by ms and runs every message due by then; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads (firmware check, Realm) finish what they would do. */
    private static void settle() throws Exception {
        // Forty rounds of 10 ms give background threads about 400 ms of real time, and the main
        // looper is drained each round so their posted results land.
        for (int i = 0; i < 40; i++) {
            idle(0);
            Thread.sleep(10);
        }
    }

    // Robolectric only records startService, so this hands each intent to its service; bindService gets OdmBleService's own onBind binder
    private void deliver() {
        // Draining first makes sure any startService posted to the main looper has been recorded.
        idle(0);
        // Pops recorded start intents until none is left; a service started while one intent is
        // handled is queued and picked up in the same loop.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getShortClassName();
            started.add(name);
            // The binder is registered under the component of whichever non-Service1 intent comes
            // first, so later bindService calls from activities reach this same OdmBleService.
            if (ble == null && !name.endsWith("Service1")) {
                ble = Robolectric.buildService(OdmBleService.class).create();
                shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), ble.get().onBind(i));
            }
            if (name.endsWith("OdmBleService")) {
                ble.withIntent(i).startCommand(0, 0);
            } else if (name.endsWith("NNRunningService")) {
                // Reusing the controller means a second start reaches the running service, not a
                // fresh one.
                run = run != null ? run : Robolectric.buildService(NNRunningService.class).create();
                // The loopers are paused before startCommand, so nothing the command posts to them
                // runs until flush.
                workers().forEach(ShadowLooper::pause);
                run.withIntent(i).startCommand(0, 0);
            }
        }
        // A second drain runs what the services posted back to the main looper.
        idle(0);
    }

    /** The belt as AddDeviceActivity and DeviceDetailInfoActivity leave it remembered. */
    private void remember(long checkStamp) {
        SpfUtils.putString("conn_model_name", OdmConnModel.class.getSimpleName());
        SpfUtils.putString("conn_model_address", ADDRESS);
        BleDevice d = new BleDevice();
        d.setAddress(ADDRESS);
        // The stamp is the last firmware check: now counts as checked today, while now minus
        // 86400000 ms (one day) makes a check due on the next connect.
        d.setLatestCheckStamp(checkStamp);
        // copyToRealmOrUpdate replaces the row with the same primary key, so calling remember
        // twice leaves one device.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(d));
    }

    private BleDevice device() {
        // Null when nothing is stored for the belt's address, so callers rely on remember having
        // run.
        return Realm.getDefaultInstance().where(BleDevice.class).equalTo("address", ADDRESS).findFirst();
    }

    private boolean connected() {
        return BleOperateManager.getInstance(app).isConnected();
    }

    /** An activity comes to the front (BaseActivity.onResume while logged in). */
    private void appVisible() {
        // Stands in for the intent BaseActivity.onResume sends; the 500 ms after deliver leaves
        // time for the simulated belt to connect.
        app.startService(new Intent(app, OdmBleService.class).setAction(OdmBleService.ACTION_APP_VISIBLE));
        deliver();
        idle(500);
    }

    private ActivityController<RunningActivity> startRun(boolean indoor, boolean autoPause) {
        // A stamp of now marks the firmware as checked today, so no check runs during the run.
        remember(System.currentTimeMillis());
        appVisible();
        // The extras say the screen came from the run settings and carry the indoor and auto-pause
        // choices; setup takes it through create, start and resume.
        ActivityController<RunningActivity> screen = Robolectric.buildActivity(RunningActivity.class, new Intent(app, RunningActivity.class)
                .putExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, true)
                .putExtra(RunSettingActivity.EXTRA_INDOOR_RUNNING, indoor)
                .putExtra(RunSettingActivity.EXTRA_AUTO_PAUSE, autoPause)).setup();
        // Whatever start the screen issued is handed to the run service here, with its workers
        // paused before the first command.
        deliver();
        return screen;
    }

    // The run service's worker threads (samples, ticks, commands; snapshots), paused: they work only in flush(), at the
    // test's clock, not whenever they get a core while the clock runs on.
    private Stream<ShadowLooper> workers() {
        // Reads the two handler fields by name, so run must already be created, and renaming
        // either field breaks every run helper.
        return Stream.of("mDoWorkHandler", "mSpotSavingHandler").map(h -> shadowOf(ReflectionHelpers.<Handler>getField(run.get(), h).getLooper()));
    }

    private void flush() {
        // Runs every message queued on each worker, mDoWorkHandler first and then
        // mSpotSavingHandler.
        workers().forEach(ShadowLooper::idle);
    }

    private void click(ActivityController<RunningActivity> screen, int id) {
        screen.get().findViewById(id).performClick();
        // Passes on any service start the click issued.
        deliver();
    }

    private void command(int command) {
        // Bypasses the start queue and reaches the service directly; work it posts to the paused
        // workers waits for flush.
        run.withIntent(new Intent(app, NNRunningService.class).putExtra(RUN_COMMAND, command)).startCommand(0, 0);
    }

    private boolean paused(int broadcasts) {
        // broadcasts is the expected total of pause/continue broadcasts so far, and the result is
        // the latest one's pause flag; after a pause and a continue, paused(2) returns false, and
        // a redundant command must add none.
        flush();
        assertEquals(broadcasts, sent(ACTION_SET_PAUSE_CONTINUE).size());
        return sent(ACTION_SET_PAUSE_CONTINUE).get(broadcasts - 1).getBooleanExtra(RUN_IS_PAUSE, false);
    }

    private void shake(float value, int times) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < times; i++) {
            // Each reading has x and y set to value and z at 9.8; the callers use 0 for lying
            // still and 1000 for movement.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{value, value, 9.8f}).build());
        }
    }

    private List<Intent> sent(String action) {
        // Broadcasts accumulate from the start of the test; the copy keeps the recorded list
        // intact while filtering.
        List<Intent> all = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        all.removeIf(i -> !action.equals(i.getAction()));
        return all;
    }

    private RunningDisplay shown() {
        List<Intent> all = sent(ACTION_UPDATE_RUNNINGDISPLAY);
        // The latest display update counts; null before any, so waitSeconds would fail if none had
        // been sent.
        return all.isEmpty() ? null : (RunningDisplay) all.get(all.size() - 1).getSerializableExtra(UPDATE_RUNNINGDISPLAY);
    }

    private void waitSeconds(long seconds) {
        flush();
        // The main clock must already have been moved on by idle; flush only lets the workers
        // catch up to it.
        assertEquals(seconds, shown().getTotalDuration());
    }

    private void fix(double latitude, float accuracy) {
        // Only latitude changes, so every 0.001 degree step is about 111 m north; the time fields
        // come from the shadow clocks.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Each fix is followed by one second, so consecutive fixes are a second apart on the run's
        // clock.
        idle(1000);
    }

    @Test
    public void bleServiceConnectsAndChecksFirmwareDaily() throws Exception {
        TestSupport.loginNewUser("13800000001", "secret1");
        // A stamp one day old makes the firmware check due on this connection.
        remember(System.currentTimeMillis() - 86400000L);
        // the app opened again while logged in: the BLE service is started and told the app is visible
        Robolectric.buildActivity(LoginActivity.class).setup();
        deliver();
        idle(500);
        assertTrue(connected());
        // The belt's clock must match the phone's to within 1.5 s after connecting.
        assertEquals(System.currentTimeMillis(), belt.getClockTime(), 1500);
        assertEquals(1, sent(OdmBleService.ACTION_ODM_BLE_CONNECTED).size());
        // The check runs off the main thread, so the stored device is polled until the latest
        // version appears.
        waitFor(() -> device().getLatestVersion() != null);
        assertEquals("1.1.0", device().getLatestVersion());
        assertTrue(device().getLatestDownloadUrl().endsWith("HB10_APP_1.1.0.zip"));
        long stamp = device().getLatestCheckStamp();
        idle(60000);
        appVisible(); // checked today already: not again
        settle();
        assertEquals(stamp, device().getLatestCheckStamp());
    }

    @Test
    public void reconnectsOnlyOnBluetoothOnScreenOnOrAppVisible() throws Exception {
        remember(System.currentTimeMillis());
        // With the radio off, the visibility event cannot connect.
        SimulatedRadio.setEnabled(false);
        appVisible();
        assertFalse(connected());
        SimulatedRadio.setEnabled(true); // via the service's receiver
        deliver();
        idle(500);
        assertTrue(connected());
        // Losing and regaining the belt, plus a state-change intent that is not 'on', must not by
        // themselves reconnect: 2 s later it is still down.
        belt.setInRange(false);
        idle(100);
        ble.withIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).startCommand(0, 0); // not on
        belt.setInRange(true);
        deliver();
        idle(2000);
        assertFalse(connected());
        // Screen-on is the third trigger, after Bluetooth on and app visible.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        deliver();
        idle(500);
        assertTrue(connected());
        settle();
        assertNull(device().getLatestVersion()); // firmware checked today already
    }

    @Test
    public void outdoorRun() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false); // switched on only once the run has started
        ActivityController<RunningActivity> screen = startRun(false, false);
        shadowOf(location).setLocationEnabled(true);
        // Starting the run also started Service1, which deliver recorded.
        assertTrue(started.contains(".service.Service1"));
        fix(39.9, 5);
        fix(39.9005, 10);
        fix(39.9015, 50); // worse than 32 m: dropped
        fix(39.901, 8);
        idle(1000);
        // Four fixes at one second each plus one idle second make 5 s.
        waitSeconds(5);
        // 39.9 to 39.9005 to 39.901 is 0.001 degree, about 111 m; the 50 m fix between them adds
        // nothing.
        assertEquals(111, shown().getTotalDistance(), 2);
        assertEquals(72, shown().getHr(), 2);
        // Tapping the foreground notification must reopen RunningActivity.
        assertEquals(RunningActivity.class.getName(), shadowOf(shadowOf(run.get()).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
        SharedPreferences snapshot = app.getSharedPreferences(SPOT_SAVING_FILE_NAME, 0);
        // A snapshot is kept while the run goes on; destroying the service must remove it.
        assertTrue(snapshot.contains("spotsaving"));

        click(screen, R.id.btn_running_pause);
        assertTrue(paused(1));
        // The 3 s paused do not count: 5 s before plus 1 s after continuing gives 6.
        idle(3000);
        click(screen, R.id.btn_running_pause);
        assertFalse(paused(2));
        idle(1000);
        waitSeconds(6);
        click(screen, R.id.btn_running_stop);
        // The stop button opens a confirmation dialog, and its positive button ends the run.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        deliver();
        RunningDisplay done = (RunningDisplay) sent(ACTION_SAVE_TO_REALM).get(0).getSerializableExtra(UPDATE_RUNNINGDISPLAY);
        assertEquals(6, done.getTotalDuration());
        assertEquals(111, done.getTotalDistance(), 2);
        // the track and heart rates go to this app alone
        Stream.of(ACTION_UPDATE_RUNNINGDISPLAY, ACTION_SAVE_TO_REALM).flatMap(a -> sent(a).stream()).forEach(i -> assertEquals(app.getPackageName(), i.getPackage()));
        // The service stops itself after saving; destroying it then wipes the snapshot, kills the
        // process and stops Service1.
        assertTrue(shadowOf(run.get()).isStoppedBySelf());
        run.destroy();
        assertFalse(snapshot.contains("spotsaving"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Service1.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pauseGuardsAutoPauseAndTrackBreaks() throws Exception {
        // The accelerometer exists from before the run starts.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        startRun(false, true);
        fix(39.9, 5);
        fix(39.9005, 5);
        shake(0, 51); // still: auto-pause 5 s later
        idle(5000);
        assertTrue(paused(1));
        // Duration is frozen here and carries on from this value after continue.
        long time = shown().getTotalDuration();
        fix(39.902, 5); // while paused: breaks the track
        command(COMMAND_PAUSE); // already paused: nothing
        command(COMMAND_CONTINUE);
        assertFalse(paused(2));
        fix(39.903, 5); // only anchors the track again
        fix(39.9035, 5);
        waitSeconds(time + 2);
        // Counted legs are 39.9 to 39.9005 and 39.903 to 39.9035, about 55.5 m each; the jump
        // across the pause adds nothing.
        assertEquals(111, shown().getTotalDistance(), 2);
        command(COMMAND_CONTINUE); // already running: nothing
        shake(0, 51);
        idle(5000);
        assertTrue(paused(3));
        shake(1000, 4); // moving: continues at once
        assertFalse(paused(4));
        // A pause by the user is the fifth broadcast.
        command(COMMAND_PAUSE);
        assertTrue(paused(5));
        shake(0, 51);
        shake(1000, 4); // paused by the user: stays paused
        // Still five: neither auto-pause nor auto-continue fired after a user pause.
        assertTrue(paused(5));
    }

    @Test
    public void indoorRunUsesBeltStepsAndHeartRate() throws Exception {
        belt.setHeartRate(150);
        belt.startMoving(3);
        startRun(true, false);
        idle(4000);
        waitSeconds(4);
        // Four seconds of belt steps come to about 9 m, within 3.1 m.
        assertEquals(9, shown().getTotalDistance(), 3.1);
        assertEquals(150, shown().getHr(), 2);
        belt.setContact(false); // status 2: heart rate 0
        idle(2000);
        waitSeconds(6);
        assertEquals(0, shown().getHr());
        command(COMMAND_PAUSE);
        assertTrue(paused(1));
        // Distance at the pause, which steps taken while paused must leave unchanged.
        double distance = shown().getTotalDistance();
        belt.setContact(true); // heart rate still comes while paused; the steps walked add nothing
        idle(3000);
        flush();
        assertTrue(shown().getHr() > 140);
        assertEquals(distance, shown().getTotalDistance(), 0);
        command(COMMAND_CONTINUE);
        assertFalse(paused(2));
        idle(2000);
        flush();
        // Two more running seconds add about 6 m.
        assertEquals(distance + 6, shown().getTotalDistance(), 3.1);
    }

    @Test
    public void aKilledRunResumesFromItsSnapshot() throws Exception {
        belt.startMoving(3);
        startRun(true, false);
        idle(3000);
        waitSeconds(3);
        command(COMMAND_PAUSE);
        assertTrue(paused(1));
        // More time while paused lets the worker write a snapshot of the paused state.
        idle(1500);
        flush();
        double distance = shown().getTotalDistance();
        SharedPreferences prefs = app.getSharedPreferences(SPOT_SAVING_FILE_NAME, 0);
        assertFalse(prefs.getBoolean("isRunning", true)); // a snapshot of the paused run
        String snapshot = prefs.getString("spotsaving", null);
        // killed: its onDestroy would not wipe the snapshot
        run.destroy();
        run = null;
        // Writing the string back reproduces what a killed process leaves on disk.
        prefs.edit().putString("spotsaving", snapshot).commit();
        // the system restarts the sticky service without an intent: the run comes back
        run = Robolectric.buildService(NNRunningService.class).create();
        // Paused as deliver does, so the restored run waits for flush.
        workers().forEach(ShadowLooper::pause);
        // A null intent is how a sticky restart arrives; the service must stay sticky and not stop
        // itself.
        assertEquals(START_STICKY, run.get().onStartCommand(null, 0, 1));
        assertFalse(shadowOf(run.get()).isStoppedBySelf());
        Robolectric.buildActivity(RunningActivity.class).setup(); // the running screen reopened re-attaches
        deliver();
        // Duration and distance come back from the snapshot; paused(3) counts every pause/continue
        // broadcast since the test began, including the one before the kill.
        assertEquals(3, shown().getTotalDuration());
        assertEquals(distance, shown().getTotalDistance(), 2);
        assertTrue(paused(3));
        idle(2000);
        command(COMMAND_CONTINUE);
        assertFalse(paused(4));
        idle(2000);
        // 3 s before the kill plus 2 s after continuing; the 2 s paused do not count.
        waitSeconds(5);
        assertTrue(shown().getTotalDistance() > distance);
    }

    private ECGRecord record() {
        return Realm.getDefaultInstance().where(ECGRecord.class).findFirst();
    }

    @Test
    public void ecgFromTheBeltIsRecordedDuringARun() throws Exception {
        TestSupport.loginNewUser("13800000002", "secret2");
        startRun(true, false);
        // A 3 s session started from the belt's ECG button.
        belt.pressEcgButton(3);
        idle(4000);
        // isSync turns true only after the background work has stored and synced the record.
        waitFor(() -> record() != null && record().isSync());
        ECGRecord record = record();
        assertEquals(Constants.ECGType.AUTO.ordinal(), record.getType());
        assertEquals(3, record.getDuration());
        // 1500 bytes for the 3 s session.
        assertEquals(3 * 250 * 2, new File(record.getFilePath()).length());
        assertTrue(record.getHeartRates().size() >= 2);
        assertEquals(3, record.getgStatuses().size());
        belt.setContact(false); // the belt refuses a session without skin contact
        belt.pressEcgButton(3);
        idle(4000);
        settle();
        // Still one record: the refused session stored nothing.
        assertEquals(1, Realm.getDefaultInstance().where(ECGRecord.class).findAll().size());
    }

    private EcgFastMeasureActivity measure(Class<? extends EcgFastMeasureActivity> screen) {
        EcgFastMeasureActivity measure = Robolectric.buildActivity(screen).setup().get();
        idle(500); // bound, and the belt answered
        return measure;
    }

    private String shown(EcgFastMeasureActivity measure, int id) {
        return ((TextView) measure.findViewById(id)).getText().toString();
    }

    @Test
    public void fastEcgMeasurement() throws Exception {
        // No belt remembered yet, so the not-supported dialog shows.
        measure(EcgFastMeasureActivity.class); // no belt
        assertEquals(app.getString(R.string.common_ecg_function_not_support_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        remember(System.currentTimeMillis());
        appVisible();
        belt.startMoving(1); // walking: activity 25
        EcgFastMeasureActivity fast = measure(EcgFastMeasureActivity.class);
        idle(1000);
        // 29 s one second in, so the fast measurement counts down from 30.
        assertEquals("29 s", shown(fast, R.id.tv_ecg_measure_seconds));
        idle(30000); // stopped at 30 s, then stored
        assertTrue(fast.isFinishing());
        assertEquals(app.getString(R.string.ecg_measure_stored), ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.ECGType.AUTO.ordinal(), record().getType());
        // Duration and status count match the minimum countdown within 1; the first status is the
        // 25 reported while walking.
        assertEquals(Constants.ECG_MEASURE_MIN_COUNTDOWN, record().getDuration(), 1);
        assertEquals(Constants.ECG_MEASURE_MIN_COUNTDOWN, record().getgStatuses().size(), 1);
        assertEquals(25, record().getgStatuses().get(0).getStatus());
    }

    @Test
    public void manualEcgMeasurement() throws Exception {
        remember(System.currentTimeMillis());
        appVisible();
        belt.setContact(false);
        // Without skin contact the manual screen shows the refused hint.
        assertEquals(app.getString(R.string.ecg_measure_refused), shown(measure(EcgManualMeasureActivity.class), R.id.tv_ecg_measure_hint));
        belt.setContact(true);
        EcgFastMeasureActivity manual = measure(EcgManualMeasureActivity.class);
        idle(20000);
        manual.findViewById(R.id.btn_ecg_measure_stop).performClick(); // too early: goes on
        idle(20000);
        // The manual screen counts up: 20 s plus 20 s.
        assertEquals("40 s", shown(manual, R.id.tv_ecg_measure_seconds));
        manual.findViewById(R.id.btn_ecg_measure_stop).performClick();
        idle(2000);
        assertTrue(manual.isFinishing());
        assertEquals(Constants.ECGType.MANUAL.ordinal(), record().getType());
        assertEquals(40, record().getDuration(), 1);
        assertTrue(record().getHeartRates().size() > 30);
    }

    @Test
    public void keepAliveServices() throws Exception {
        // Service1 is already first in the queue when the test begins, before anything the test
        // starts.
        assertEquals(Service1.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, app.getPackageManager().getServiceInfo(
                new android.content.ComponentName(app, NotificationCollectorService.class), 0).permission);
        NotificationCollectorService collector = Robolectric.buildService(NotificationCollectorService.class).create().get();
        collector.onNotificationPosted(null);
        collector.onNotificationRemoved(null);
        // Posting and removing a notification each send one keep-alive broadcast, two in all.
        assertEquals(2, sent("com.lanriren.heybelt.action.keep_live").size());
    }
}
