/*
 * Exercises the run screens under Robolectric: the run tab's totals, chart and medals, run
 * settings and the checks made before a run starts, a live run fed with location updates while
 * SimulatedBelt is connected, and the run history and details. storeRun writes runs straight into
 * Realm at times built by day(), so totals, paces and bests come from known numbers. started()
 * drains the shadow application's queue of started activities or services until the wanted
 * component appears and drops the others, so launches must be checked in the order they happen. In
 * the running test the run service's worker looper is paused and idled by hand, and serve() hands
 * the service each start command, since Robolectric only records startService calls.
 */
package com.lanriren.heybelt.ui;

import android.app.*;
import android.content.*;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.MapView;
import com.lanriren.common.view.RunStatisticsView;
import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.heybelt.*;
import com.lanriren.heybelt.database.model.*;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.global.*;
import com.lanriren.heybelt.service.*;
import com.lanriren.heybelt.ui.activity.*;
import com.lanriren.heybelt.util.RunNetWorkUtils;
import com.lanriren.nble.base.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.util.*;

import io.realm.Realm;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.lanriren.heybelt.global.Config.RunSettingConfig.*;
import static com.lanriren.heybelt.ui.activity.RunRecordDetailsActivity.EXTRA_START_TIME;
import static com.lanriren.heybelt.ui.activity.RunSettingActivity.*;
import static com.lanriren.heybelt.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

@RunWith(RobolectricTestRunner.class)
public class RunScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow lets tests switch the GPS provider on and off and send location updates.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static List<String> texts(Activity a) {
        // The texts that shows() and the tests compare come from AppStart.visibleTexts over the
        // whole decor view.
        return AppStart.visibleTexts(root(a));
    }

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within ms.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Passes when all expected texts are visible in any order; on failure the message lists every
     * visible text.
     */
    private static void shows(Activity a, String... expected) {
        assertTrue(texts(a).toString(), texts(a).containsAll(asList(expected)));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
    }

    /**
     * Screens send commands by starting the service, which Robolectric only records, so the latest
     * recorded start is delivered to onStartCommand here.
     */
    private void serve(ServiceController<NNRunningService> service) {
        service.withIntent(started(NNRunningService.class)).startCommand(0, 0);
    }

    // The run service's worker thread (fixes, ticks, belt samples, commands), paused: it works only when idled here, at the
    // test's clock, not whenever it gets a core while the clock runs on.
    private static ShadowLooper worker(ServiceController<NNRunningService> service) {
        return shadowOf(((android.os.Handler) getField(service.get(), "mDoWorkHandler")).getLooper());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private Intent started(Class<?> cls) {
        // Idling first lets launches posted to the main looper reach the queue.
        ShadowLooper.idleMainLooper();
        // Reads the service queue when cls is a Service and the activity queue otherwise;
        // non-matching intents are consumed, and null means none matched.
        for (Intent i; (i = Service.class.isAssignableFrom(cls) ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (new ComponentName(app, cls).equals(i.getComponent())) {
                return i;
            }
        }
        return null;
    }

    /** 0 seconds: an outdoor run, a fix and a heart rate every 100 m at 4 m/s. */
    private static void storeRun(long start, double metres, int seconds, boolean usable) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            RunRecord run = new RunRecord();
            run.setStartTime(start);
            run.setDistance(metres);
            run.setDuration(seconds);
            run.setUsable(usable);
            run.setSync(true);
            // Loops only for outdoor runs: 0.0009° of latitude is about 100 m and each step adds
            // 25 s, so 3200 m gives 33 points and a duration of 800 s.
            for (int i = 0; seconds == 0 && i * 100 <= metres; i++) {
                Location l = new Location();
                l.setLatitude(31.2 + i * 0.0009);
                l.setSpeed(4);
                l.setTimestamp(start + i * 25_000L);
                run.getLocations().add(l);
                HeartRate h = new HeartRate();
                h.setValue(141);
                h.setTimestamp(l.getTimestamp());
                run.getHeartRates().add(h);
                run.setDuration(i * 25);
            }
            // Replaces any stored record with the same primary key.
            r.copyToRealmOrUpdate(run);
        });
    }

    /** hour:30 on a day (0: the last) of this month + monthDelta. */
    private static long day(int monthDelta, int day, int hour) {
        Calendar c = getInstance();
        // The month is moved first, so day 0 takes the last day of the shifted month.
        c.add(MONTH, monthDelta);
        c.set(c.get(YEAR), c.get(MONTH), day > 0 ? day : c.getActualMaximum(DAY_OF_MONTH), hour, 30, 0);
        // Truncated to whole seconds because Calendar keeps the current milliseconds; equal
        // arguments then give equal values, which lookups by startTime rely on.
        return c.getTimeInMillis() / 1000 * 1000;
    }

    private void shared() {
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent, with the image in
        // EXTRA_STREAM.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void runTab() throws Exception {
        TestSupport.loginNewUser("13800000011", "secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().visible();
        MainActivity tab = main.get();
        // With no runs stored, the run tab shows its start hint.
        assertTrue(tab.findViewById(R.id.ll_run_start_running_hint).isShown());
        Config.UserInfo.setUnit(UserSetting.Unit.BRITISH_SYSTEM);
        // Usable runs: 1 mile in 600 s and 2 miles in 1200 s this month, and 5200 m outdoors (1300
        // s) last month; the 5000 m run is unusable.
        storeRun(day(0, 1, 0), 1609.344, 600, true);
        storeRun(day(0, 0, 23), 3218.688, 1200, true);
        storeRun(day(-1, 0, 23), 5200, 0, true);
        storeRun(day(0, 1, 12), 5000, 1500, false);
        Realm realm = Realm.getDefaultInstance();
        // Bests are computed from the outdoor run and stored asynchronously, hence the wait for
        // both.
        RunNetWorkUtils.saveBestRecord(realm.where(RunRecord.class).equalTo("startTime", day(-1, 0, 23)).findFirst());
        waitFor(() -> realm.where(FiveKmBest.class).findFirst() != null && realm.where(OneKmBest.class).findFirst() != null);
        main.pause().resume();
        // Totals cover all three usable runs: 4828 m + 5200 m ≈ 6.23 mi, 600 + 1200 + 1300 = 3100
        // s = 0:51:40, and 3100 / 6.23 ≈ 498 s = 8'18" per mile.
        shows(tab, "6.23", "mi", "0:51:40", "8'18\"", "/mi", "3", "5 km runner · next: 10 km", "Target 13.11 mi");
        assertEquals(R.drawable.run_medal_5km, shadowOf(((ImageView) tab.findViewById(R.id.iv_run_cur_metal)).getDrawable()).getCreatedFromResId());
        List<Float> month = ((RunStatisticsView) tab.findViewById(R.id.run_statistics_view)).getData();
        // The month chart holds miles per day: 1 on the first day, 2 on the last, 3 in total,
        // leaving out last month's run and the unusable one.
        assertArrayEquals(new float[]{1, 2, 3}, new float[]{month.get(0), month.get(month.size() - 1), (float) month.stream().mapToDouble(f -> f).sum()}, 1e-4f);
        click(tab, R.id.ll_run_metals_container);
        List<String> medals = texts(open(RunnerMetalsActivity.class, started(RunnerMetalsActivity.class)));
        // The 1 km best is 10 × 25 s = 0:04:10; no run reaches 10 km.
        assertEquals(asList("1 km", "Best 0:04:10", "5 km", "Best 0:20:49", "10 km", "Not earned yet"), medals.subList(1, 7));
        click(tab, R.id.iv_share);
        shared();
    }

    private static void pick(Activity a, int index) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is added as the last child of the content view; only its first wheel is set
        // before submitting.
        View picker = content.getChildAt(content.getChildCount() - 1);
        ((WheelView) ((ViewGroup) picker.findViewById(R.id.ll_picker_wheels)).getChildAt(0)).setCurrentItem(index);
        picker.findViewById(R.id.tv_picker_submit).performClick();
        idle(500);
    }

    @Test
    public void runSettings() {
        Config.UserInfo.setUnit(UserSetting.Unit.BRITISH_SYSTEM);
        RunSettingActivity s = open(RunSettingActivity.class, null);
        RecyclerView carousel = s.findViewById(R.id.recyclerview_runsetting);
        click(s, R.id.rl_runsetting_countdown);
        // Index 10 on the countdown wheel is read back as 10 s.
        pick(s, 10);
        // cards lie farthest first: distance, time, free run
        carousel.getChildAt(1).performClick();
        pick(s, 2);
        carousel.getChildAt(0).performClick();
        pick(s, 3);
        click(s, R.id.tglbtn_runsetting_auto_pause);
        click(s, R.id.tglbtn_runsetting_indoor_running);
        shows(s, "10s", "15:00", "1.00 mi");
        // The choices are kept in Config.RunSettingConfig and read back through its static
        // getters; distance is stored as text.
        assertEquals(asList(10, "15:00", "1.00", true, true), asList(getCountdown(), getTime(), getDistance(), getAutoPause(), getIndoorRunning()));
        click(s, R.id.rl_runsetting_connect_device);
        assertNotNull(started(DevicesManagementActivity.class));
        // With no belt connected, starting shows a dialog and no run starts.
        click(s, R.id.fl_runsetting_start_running);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(RunningActivity.class));
        BleOperateManager.getInstance(app).connectDirectly(SimulatedBelt.ADDRESS);
        idle(3000);
        assertEquals("Connected to " + SimulatedBelt.NAME, text(root(s), R.id.tv_runsetting_device_name));
        // Scrolling back one card width selects the distance card, so the run below starts as
        // DISTANCE '1.00'.
        carousel.scrollBy(-carousel.getChildAt(0).getWidth(), 0);
        click(s, R.id.fl_runsetting_start_running);
        Intent run = started(RunningActivity.class);
        assertEquals(asList(true, true, 10, "RunSetting{DISTANCE, '1.00'}"), asList(run.getBooleanExtra(EXTRA_INDOOR_RUNNING, false),
                run.getBooleanExtra(EXTRA_AUTO_PAUSE, false), run.getIntExtra(EXTRA_COUNT_DOWN_VALUE, 0), run.getSerializableExtra(EXTRA_RUNNING_SETTING).toString()));
    }

    @Test
    public void startConditions() {
        RunSettingActivity s = open(RunSettingActivity.class, null);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION); // GPS needs fine: asked for at the start
        click(s, R.id.fl_runsetting_start_running);
        // Starting with only coarse location asks for fine location and starts nothing.
        assertNull(started(RunningActivity.class));
        assertTrue(asList(shadowOf(s).getLastRequestedPermission().requestedPermissions).contains(ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // With GPS off, the location settings screen is opened for a result and no run starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(s, R.id.fl_runsetting_start_running);
        Intent gps = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.getAction());
        assertNull(started(RunningActivity.class));
        shadowOf(s).receiveResult(gps, Activity.RESULT_CANCELED, null); // what the settings screen returns
        // The result code is not used: GPS is checked again on return, and the run starts only
        // once it is on.
        assertNull(started(RunningActivity.class));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(s).receiveResult(gps, Activity.RESULT_CANCELED, null);
        assertNotNull(started(RunningActivity.class));
        // With no active network, starting shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(s, R.id.fl_runsetting_start_running);
        assertEquals(s.getString(R.string.unavailable_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void running() throws Exception {
        TestSupport.loginNewUser("13800000012", "secret1");
        ServiceController<OdmBleService> odm = Robolectric.buildService(OdmBleService.class).create();
        // Robolectric does not run bound services itself, so the BLE service is created here and
        // its binder handed to bindService callers.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OdmBleService.class), odm.get().onBind(null));
        BleOperateManager.getInstance(app).connectDirectly(SimulatedBelt.ADDRESS);
        idle(3000);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // A 2 s countdown runs on the running screen before the run service is started.
        setCountdown(2);
        click(open(RunSettingActivity.class, null), R.id.fl_runsetting_start_running);
        RunningActivity running = open(RunningActivity.class, started(RunningActivity.class));
        assertNull(started(NNRunningService.class));
        idle(2000);
        ServiceController<NNRunningService> service = Robolectric.buildService(NNRunningService.class, started(NNRunningService.class)).create();
        // Paused before the start command so that everything it posts waits for explicit idles.
        worker(service).pause();
        service.startCommand(0, 1);
        for (int i = 0; i < 6; i++) {
            android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
            // Six locations 0.0009° of latitude apart, one per second, give about 500 m in 6 s.
            l.setLatitude(31.2 + i * 0.0009);
            l.setAccuracy(5);
            // Stamped with the current elapsed time so each location counts as fresh.
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            // Delivers the update on the main looper so it reaches the worker queue.
            idle(0);
            worker(service).idle(); // the fix handled at its time
            idle(1000);
        }
        worker(service).idle();
        // 0.50 km in 6 s is 12 s per km, shown as 0'12".
        waitFor(() -> texts(running).containsAll(asList("0:00:06", "0.50", "0'12\"")));
        assertTrue(text(root(running), R.id.tv_running_hr).matches("\\d+"));
        Activity again = open(RunningActivity.class, null); // as the main screen opens it
        assertFalse(again.isFinishing());
        // The second screen receives data once the service handles a new start command.
        serve(service);
        waitFor(() -> texts(again).contains("0.50"));
        click(running, R.id.btn_running_pause);
        serve(service);
        worker(service).idle();
        waitFor(() -> texts(running).contains("Continue"));
        // Three paused seconds must not add to the run's duration, which stays 6.
        idle(3000);
        worker(service).idle();
        click(running, R.id.btn_running_stop);
        // Stopping first asks for confirmation; the stop command is sent only after it.
        assertNull(started(NNRunningService.class));
        yes();
        serve(service);
        waitFor(running::isFinishing);

        RunRecord run = Realm.getDefaultInstance().where(RunRecord.class).findFirst();
        // About 500 m, within 5 m, with heart rates and steps recorded and the record not yet
        // synced.
        assertEquals(500, run.getDistance(), 5);
        assertEquals(asList(6, 6), asList(run.getDuration(), run.getLocations().size()));
        assertFalse(run.getHeartRates().isEmpty() || run.getStepModels().isEmpty() || run.isSync());
        // Opening the details screen leads to the record being marked synced.
        open(RunRecordDetailsActivity.class, started(RunRecordDetailsActivity.class));
        waitFor(run::isSync);
        service.destroy();
        odm.destroy();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void historyAndDetails() throws Exception {
        // Runs: 3200 m outdoors at 7:30, 2000 m indoors in 600 s at 9:30, and an unusable 1000 m
        // at 11:30.
        storeRun(day(0, 1, 7), 3200, 0, true);
        storeRun(day(0, 1, 9), 2000, 600, true);
        storeRun(day(0, 1, 11), 1000, 300, false);
        RunRecordListActivity list = open(RunRecordListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.recyclerview_run_record);
        // The list leaves out the unusable run and shows the latest first.
        assertEquals("2.00 km", text(rv.getChildAt(0), R.id.tv_run_record_distance));
        rv.getChildAt(1).performClick();
        Intent in = started(RunRecordDetailsActivity.class);
        Activity d = open(RunRecordDetailsActivity.class, in);
        TextView title = d.findViewById(R.id.tv_title_bar_title); // the date whole between back and the actions
        assertTrue(title.getLeft() >= d.findViewById(R.id.iv_title_bar_left).getRight()
                && title.getLeft() + title.getPaint().measureText(title.getText() + "") <= d.findViewById(R.id.ll_title_bar_actions).getLeft());
        // 3.20 km with 25 s per 100 m is 4'10" per km, and every stored heart rate is 141.
        shows(d, "Track", "3.20", "4'10\"", "141", "201");
        MapView map = d.findViewById(R.id.mapview_track);
        assertEquals(1, ((List<?>) getField(map, "mTracks")).size());
        click(d, R.id.tglbtn_track_switch_km);
        // Only full kilometres are listed, each 250 s; the last 200 m have no split.
        assertEquals("1 km   4'10\"\n2 km   4'10\"\n3 km   4'10\"", text(root(d), R.id.tv_track_km_splits));
        assertEquals(5, ((List<?>) getField(map, "mMarkers")).size());
        click(d, R.id.tglbtn_track_switch_map);
        assertEquals(MapView.MAP_TYPE_SATELLITE, (int) getField(map, "mMapType"));
        ViewGroup actions = d.findViewById(R.id.ll_title_bar_actions);
        // The share image is made asynchronously, hence the wait for the chooser.
        actions.getChildAt(1).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shared();

        // Action 0 deletes the run after confirmation; the list gets the result and drops the row.
        actions.getChildAt(0).performClick();
        yes();
        waitFor(d::isFinishing);
        shadowOf(list).receiveResult(in, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        idle(100);
        assertEquals(1, rv.getChildCount());
        RunRecord gone = Realm.getDefaultInstance().where(RunRecord.class).equalTo("startTime", day(0, 1, 7)).findFirst();
        // The deleted run stays in Realm, marked unusable and unsynced.
        assertFalse(gone.isUsable() || gone.isSync());
        rv.getChildAt(0).performClick();
        Activity indoor = open(RunRecordDetailsActivity.class, started(RunRecordDetailsActivity.class));
        // An indoor run's details have two items and no map view.
        assertEquals(2, ((ViewGroup) indoor.findViewById(R.id.rdiogrp_run_details_items)).getChildCount());
        assertNull(indoor.findViewById(R.id.mapview_track));
    }
}
