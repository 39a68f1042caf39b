/*
 * Drives MainActivity and the screens reached from it under Robolectric, each test starting with
 * TestSupport.newProcess. The helpers share the field next: started() takes intents from the
 * shadow application's queue into it, and open() builds the named activity from it, so a test
 * checks a screen's name and then opens that same launch. mainScreen keeps the MainActivity
 * controller so tests can pause and resume it to make the screen reload. Time moves only through
 * idle() and until(), which advance the paused main looper's clock in steps. The tests cover the
 * tab bar in English and Chinese, the web pages' message protocol, profile editing and avatar
 * upload as seen through a fresh login, and a belt from pairing to firmware update and forgetting.
 */
package com.lanriren.heybelt.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.heybelt.*;
import com.lanriren.heybelt.database.model.BleDevice;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.ui.activity.*;
import com.lanriren.heybelt.ui.fragment.HealthInformationsFragment;
import com.lanriren.heybelt.util.*;
import com.lanriren.nble.base.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static com.lanriren.heybelt.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Records every started activity, service and broadcast in order; each getNextStartedActivity
     * call removes one intent, so reads here and in started() consume the queue.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Set by started() and savedBelt(); open() builds from it, and setting it to null opens a
     * screen with Robolectric's default intent and no extras.
     */
    private Intent next;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Logs a new user in and polls started() until MainActivity's launch comes up, so any screens
     * started before it are dropped; the activity is then built from that same intent.
     */
    private MainActivity main() throws Exception {
        TestSupport.loginNewUser("13800000001", "secret1");
        until(() -> "MainActivity".equals(started()));
        // setup() runs create, start, postCreate and resume; visible() attaches the window, which
        // isShown and touch dispatch need.
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        idle(10);
        return mainScreen.get();
    }

    /** The next screen started (its intent to next). */
    private String started() {
        // Intents that carry only an action have no component and are skipped here, so they are
        // lost to later reads; main_screen_in_english reads such an intent directly instead.
        do {
            next = app.getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // Keeps only the simple class name: the greedy pattern removes everything up to the last
        // dot, so a.b.MainActivity gives MainActivity; null when the queue is empty.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /**
     * Call only after started() or savedBelt() has left the intent for this class in next.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, next).setup().visible().get();
    }

    /**
     * Selects tab i as a finger would, so the tab layout's own touch handling runs, not a direct
     * call that could skip its listeners.
     */
    private static void tap(MainActivity main, int i) {
        View item = ((ViewGroup) main.findViewById(tab)).getChildAt(i);
        // Child bounds are in the parent's coordinates, which is where the event is sent: a tab at
        // left 200 with width 100 gives x 250.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // Action 0 is ACTION_DOWN at time 0 and action 1 is ACTION_UP 50 ms later.
        for (int action = 0; action < 2; action++) { // down, up
            ((View) item.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, action * 50, action, x, y, 0));
        }
        idle(10);
    }

    /** Tabs (selected starred), title, whether title bar and history action show. */
    private static String state(MainActivity main) {
        // Builds each tab title, starred if selected, comma-separated, then title text, title bar
        // shown and history action shown, joined by "|"; for example "Me,*Run,ECG," + "Run" +
        // "|true|true".
        StringBuilder sb = new StringBuilder();
        ViewGroup bar = main.findViewById(tab);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = bar.getChildAt(i).findViewById(tv_tab_title);
            sb.append(title.isSelected() ? "*" : "").append(title.getText()).append(',');
        }
        return sb + text(main, tv_title_bar_title) + "|" + main.findViewById(title_bar).isShown() + "|"
                + ((ViewGroup) main.findViewById(ll_title_bar_actions)).getChildAt(0).isShown();
    }

    /** A frame apart (ButterKnife drops a second click in a frame). */
    private static void click(Activity a, int id) {
        // Idling before the click as well keeps two consecutive click() calls in separate frames.
        idle(10);
        a.findViewById(id).performClick();
        idle(10);
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        idle(10);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waitFor with the looper's clock running (the belt works with delays). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 100 ms of looper time, about 50 s, before failing; the 10 ms real
        // sleep lets background threads progress between rounds.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            idle(100);
            Thread.sleep(10);
        }
    }

    private static Fragment page(MainActivity main, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page already created at index i, or null.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + tab_viewpager + ":" + i);
    }

    /**
     * Joins the texts of several views with "|": two views showing "A" and "B" give "A|B".
     */
    private static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Clearing next opens the device list with no extras; the list must hold exactly one saved
     * belt, whose click starts the detail screen opened here.
     */
    private DeviceDetailInfoActivity savedBelt() {
        next = null;
        ListView saved = open(DevicesManagementActivity.class).findViewById(lv_devs_mng);
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(null, 0, 0);
        started();
        return open(DeviceDetailInfoActivity.class);
    }

    /**
     * Values are wheel indices, not the values shown: birthday 90, 4, 14 is later read back as
     * 1990-05-15; one index per wheel, in wheel order, then a 1 s idle for the save.
     */
    private static void pick(Activity a, int row, int... items) {
        click(a, row);
        ViewGroup wheels = a.findViewById(ll_picker_wheels);
        for (int i = 0; i < items.length; i++) {
            ((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
        }
        click(a, tv_picker_submit);
        idle(1000);
    }

    @Test
    public void main_screen_in_english() throws Exception {
        MainActivity main = main();
        // The notification listener settings request is an implicit intent started just after
        // MainActivity, so started() would skip it and it is read raw.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", app.getNextStartedActivity().getAction());
        View history = ((ViewGroup) main.findViewById(ll_title_bar_actions)).getChildAt(0);
        // In English there are three tabs and Run is selected at start, showing the title bar and
        // the history action.
        assertEquals("Me,*Run,ECG,Run|true|true", state(main));
        history.performClick();
        assertEquals("RunRecordListActivity", started());
        // Tapping the Run tab while it is already selected opens run setup.
        tap(main, 1);
        assertEquals("RunSettingActivity", started());
        tap(main, 0);
        // The Me tab keeps the title bar but hides the history action.
        assertEquals("*Me,Run,ECG,Me|true|false", state(main));
        tap(main, 2);
        history.performClick();
        assertEquals("EcgRecordListActivity", started());
        back(main); // once only: a second press ends the process
        assertEquals(str(R.string.double_click_back_button_hint), toast());
        // Once running is allowed, the next resume of the main screen starts RunningActivity.
        Config.setCanRunService(true);
        mainScreen.pause().resume();
        assertEquals("RunningActivity", started());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh")
    public void web_tabs_in_chinese() throws Exception {
        MainActivity main = main();
        View bar = main.findViewById(tab);
        // Under zh the bar gains two web tabs before Run, so Run moves to index 2 and Me to index
        // 4.
        assertEquals("Family Doctor,Health News,*Run,ECG,Me,Run|true|true", state(main));
        tap(main, 1);
        // The Health News page hides both the title bar and the history action.
        assertEquals("Family Doctor,*Health News,Run,ECG,Me,Health News|false|false", state(main));
        tap(main, 0);
        HealthInformationsFragment doctor = (HealthInformationsFragment) page(main, 0);
        // Each web page fragment's root holds its WebView as the first child.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) doctor.getView()).getChildAt(0));
        assertEquals("file:///android_asset/webapp/headline/index.html", shadowOf((WebView) ((ViewGroup) page(main, 1).getView()).getChildAt(0)).getLastLoadedUrl());
        assertEquals("file:///android_asset/webapp/doctor/index.html", web.getLastLoadedUrl());
        // the news page is handed the digests MainActivity fetched, on "init" and on each fetch
        HealthInformationsFragment news = (HealthInformationsFragment) page(main, 1);
        ShadowWebView newsWeb = shadowOf((WebView) ((ViewGroup) news.getView()).getChildAt(0));
        // Waits for MainActivity's cover-data broadcast, which follows its digest fetch.
        TestSupport.waitFor(() -> app.getBroadcastIntents().stream().anyMatch(i -> MainActivity.ACTION_LOAD_COVER_DATA.equals(i.getAction())));
        // An "init" message from the news page makes the fragment push the fetched digests into
        // the page as a javascript: URL calling wApp.dispatcher.
        news.dispatchMessage("{'request_id':'init','data':{}}");
        idle(10);
        String digests = "javascript:wApp.dispatcher({\"request_id\":\"news\",\"data\":{\"news\":[{\"title\":\"";
        assertTrue(newsWeb.getLastLoadedUrl().startsWith(digests + "跑步前先热身\",\"url\":\"file:"));
        // With the first digest removed, a new broadcast resends the list, which now starts with
        // the next title.
        com.lanriren.heybelt.global.GlobalData.sNewsDigestFromNetWork.remove(0);
        main.sendBroadcast(new Intent(MainActivity.ACTION_LOAD_COVER_DATA));
        idle(10);
        assertTrue(newsWeb.getLastLoadedUrl().startsWith(digests + "静息心率告诉你什么"));

        // The doctor page answers "init" with "ready", carrying an https api_url and app_name
        // "doctor".
        doctor.dispatchMessage("{'request_id':'init','data':{}}");
        idle(10);
        String ready = web.getLastLoadedUrl();
        assertTrue(ready, ready.matches("javascript:wApp.dispatcher\\(\\{\"request_id\":\"ready\",\"data\":\\{\"api_url\":\"https://.*\"app_name\":\"doctor\".*"));

        // Fullscreen slides the tab bar down by its own height over up to 500 ms; the check allows
        // half a pixel.
        doctor.dispatchMessage("{'request_id':'fullscreen'}");
        idle(500);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // In fullscreen, back is passed to the page as go_back instead of being handled by the
        // activity.
        back(main);
        assertEquals("javascript:wApp.dispatcher({\"request_id\":\"go_back\"})", web.getLastLoadedUrl());
        // The page replies that it does not exit, and leaving fullscreen puts the bar back at 0,
        // after which back shows the double-press hint.
        doctor.dispatchMessage("{'request_id':'go_back','data':{'is_exit':false}}");
        doctor.dispatchMessage("{'request_id':'exit_fullscreen'}");
        idle(500);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
        back(main);
        assertEquals(str(R.string.double_click_back_button_hint), toast());

        doctor.dispatchMessage("{'request_id':'share_action','data':{'title':'T','text':'Body','url':'http://x/1'}}");
        assertEquals("SharedActivity", started());
        assertTrue(open(SharedActivity.class).isFinishing());
        assertEquals("Body\nhttp://x/1", app.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

    }

    @Test
    public void user_tab_and_profile() throws Exception {
        MainActivity main = main();
        tap(main, 0);
        // In English index 0 is the Me tab, whose page is the user centre.
        View user = page(main, 0).getView();
        user.findViewById(rl_usercentre_profile).performClick();
        assertEquals("UserInfoActivity", started());
        UserInfoActivity info = open(UserInfoActivity.class);

        click(info, rl_nickname);
        assertEquals("NicknameActivity", started());
        NicknameActivity nickname = open(NicknameActivity.class);
        EditText name = nickname.findViewById(et_nickname);
        // A single space counts as empty and is refused with a toast.
        name.setText(" ");
        click(nickname, tv_nickname_save);
        assertEquals(str(R.string.nickname_empty), toast());
        name.setText("Runner");
        click(nickname, tv_nickname_save);
        // The two activities are built separately, so the nickname result is handed to
        // UserInfoActivity by hand.
        shadowOf(info).receiveResult(next, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

        // Sex 1 reads back as Female and unit 1 as Imperial; height 5, 9 is 5 ft 9 in, about
        // 175.26 cm, sent as 175, and weight 150, 5 is 150.5 lb, about 68.26 kg, sent as 68.
        pick(info, rl_sex, 1);
        pick(info, rl_unit, 1);
        pick(info, rl_birthday, 90, 4, 14);
        pick(info, rl_height, 5, 9);
        pick(info, rl_weight, 150, 5);
        info.onBackPressed(); // sent to the cloud, in cm and kg
        prinetia.LoginParams account = new prinetia.LoginParams();
        account.setPhone("13800000001");
        account.setPassword("secret1");
        // Polls by logging in as the same account and comparing the returned profile; gender 1
        // matches Female.
        until(() -> {
            prinetia.UserInfoResponse c = HttpUtils.newJimClient().sendLogin(account);
            return "[Runner, 1, 1990-05-15, 175, 68]".equals(Arrays.asList(c.getInfoNickname(), c.getInfoGender(),
                    c.getInfoBirthday(), c.getInfoHeight(), c.getInfoWeight()).toString());
        });
        next = null; // shown and stored: the profile opened again shows them
        info = open(UserInfoActivity.class);
        assertEquals("Runner|Female|Imperial|1990-05-15|5 ft 9 in|150.5 lb", text(info, tv_nickname, tv_sex, tv_unit, tv_birthday, tv_height, tv_weight));
        // Resuming the main screen reloads the user centre, which then shows the new nickname.
        mainScreen.pause().resume();
        assertEquals("Runner", ((TextView) user.findViewById(tv_usercentre_nickname)).getText() + "");

        // a new avatar, picked, cropped and uploaded
        click(info, iv_avatar);
        // The first result answers the image picker with an empty intent; the test then writes a
        // 100×100 JPEG where the crop output is read, and the second result answers the crop.
        shadowOf(info).receiveResult(app.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        try (OutputStream out = new FileOutputStream(UserInfoActivity.IMAGE_FILE_LOCATION)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(app.getNextStartedActivity(), Activity.RESULT_OK, null);
        // Once the stored avatar URL starts with "file:", it must also be what login returns and
        // the model held in the user centre avatar's tag.
        until(() -> Config.UserInfo.getAvatarUrl().startsWith("file:"));
        assertEquals(Config.UserInfo.getAvatarUrl(), HttpUtils.newJimClient().sendLogin(account).getAvatarURL());
        assertEquals(Config.UserInfo.getAvatarUrl(), getField(user.findViewById(iv_usercentre_avatar).getTag(), "model"));

        // Outside registration, tv_next logs the user out and opens login.
        click(info, tv_next);
        assertEquals("LoginActivity", started());
        assertFalse(Config.UserInfo.isLogin());
    }

    @Test
    public void belts_from_registration_on() throws Exception {
        TestSupport.loginNewUser("13800000002", "secret2");
        next = new Intent().putExtra(UserInfoActivity.EXTRA_FROM_REGISTER, true); // as RegisterActivity opens it
        // Opened as after registration, tv_next leads on to connecting a belt.
        click(open(UserInfoActivity.class), tv_next);
        until(() -> "ConnectDeviceActivity".equals(started()));
        click(open(ConnectDeviceActivity.class), tv_connect_device_search);
        assertEquals("AddDeviceActivity", started());
        ListView found = open(AddDeviceActivity.class).findViewById(lv_add_device);
        // One second of scanning finds exactly one belt.
        idle(1000);
        assertEquals(1, found.getAdapter().getCount());
        // Out of range, connecting fails with a toast; back in range, the same row connects and
        // opens the detail screen.
        SimulatedBelt.get().setInRange(false);
        found.performItemClick(null, 0, 0);
        until(() -> str(R.string.devs_mng_connection_failed).equals(toast()));
        SimulatedBelt.get().setInRange(true);
        found.performItemClick(null, 0, 0);
        until(() -> "DeviceDetailInfoActivity".equals(started()));
        // The connection model is stored in SpfUtils under these two keys.
        assertEquals("OdmConnModel|" + SimulatedBelt.ADDRESS, SpfUtils.getString("conn_model_name") + "|" + SpfUtils.getString("conn_model_address"));
        DeviceDetailInfoActivity detail = open(DeviceDetailInfoActivity.class);
        assertEquals(SimulatedBelt.NAME + "|" + SimulatedBelt.ADDRESS, text(detail, et_devinfo_local_name, tv_devinfo_device_address));
        click(detail, tv_devinfo_save_device);
        until(() -> "MainActivity".equals(started()));

        DeviceDetailInfoActivity belt = savedBelt();
        // Waits until the update row shows and the heart rate reads as digits, meaning the belt's
        // details have been read.
        until(() -> belt.findViewById(rl_devinfo_update_firmware).isShown() && text(belt, tv_devinfo_hr).matches("\\d+"));
        // Firmware 1.0.3 against a newest 1.1.0 is why the update row shows; mType is the signal
        // view's strength field.
        assertEquals("HB10|1.0.3|Newest version: 1.1.0|STRONG",
                text(belt, tv_devinfo_device_name, tv_devinfo_firmware_version, tv_devinfo_newest_version) + "|" + getField(belt.findViewById(signalview_devinfo), "mType"));
        EditText name = belt.findViewById(et_devinfo_local_name);
        // Name changes apply as typed, with no save click: an empty name only shows a tip, and a
        // nonempty one is written to the single stored BleDevice.
        name.setText("");
        assertEquals(str(R.string.ble_name_tip), toast());
        name.setText("My belt");
        assertEquals("My belt", Realm.getDefaultInstance().where(BleDevice.class).findFirst().getName());
        SimulatedBelt.get().setInRange(false); // the belt drops and comes back
        until(() -> str(R.string.devs_mng_disconnect).equals(text(belt, tv_devinfo_connection_status)));
        SimulatedBelt.get().setInRange(true);
        // The belt is reconnected explicitly once it is back in range.
        BleOperateManager.getInstance(belt).connectDirectly(SimulatedBelt.ADDRESS);
        until(() -> text(belt, tv_devinfo_hr).matches("\\d+"));
        assertEquals(str(R.string.devs_mng_connected), text(belt, tv_devinfo_connection_status));

        // update: download, then DFU (fails on the stand-in belt)
        click(belt, rl_devinfo_update_firmware);
        // Each round takes the next started service into next until the DFU service's launch
        // appears.
        until(() -> (next = app.getNextStartedService()) != null && next.getComponent().getClassName().endsWith("DfuService"));
        assertTrue(new File(FileUtils.getFirmwareRootPath(), "VSHRM10_APP.zip").length() > 0);
        // Robolectric only records startService, so the captured intent is run here with startId
        // 1; its failure ends the detail screen with a toast.
        Robolectric.buildService(com.lanriren.heybelt.service.DfuService.class, next).create().startCommand(0, 1);
        until(belt::isFinishing);
        assertEquals(str(R.string.devs_mng_upgrade_failed), toast());

        DeviceDetailInfoActivity again = savedBelt();
        // Forgetting asks for confirmation; once confirmed, the screen finishes and the saved list
        // is empty.
        click(again, tv_devinfo_forget_device);
        ShadowDialog.getLatestDialog().findViewById(tv_dialog_positive).performClick();
        until(again::isFinishing);
        assertEquals(0, open(DevicesManagementActivity.class).<ListView>findViewById(lv_devs_mng).getAdapter().getCount());
    }
}
