/*
 * Robolectric tests that drive the app's account, news, run, ECG, doctor, billing and firmware
 * flows against a service whose state the tests also set and read through HttpUtils.newJimClient
 * and CloudService.get. Screens are built directly with Robolectric and operated by view id.
 * Results are read from toasts, from the activities and services the app starts, from the shared
 * Realm and from the Config.UserInfo getters. saveRun and saveEcg put unsynced records into Realm,
 * while commitRun, commitEcg and sendFrame write straight to the service as a second phone would.
 * TestSupport.waitFor awaits asynchronous effects, and realmsHeld checks that sync calls give back
 * the Realm references they take on the test thread.
 */
package com.lanriren.heybelt;

import android.app.*;
import android.content.*;
import android.support.v4.content.*;
import android.view.*;
import android.widget.EditText;

import com.lanriren.heybelt.database.model.*;
import com.lanriren.heybelt.global.*;
import com.lanriren.heybelt.global.Constants.DoctorStatus;
import com.lanriren.heybelt.http.bean.*;
import com.lanriren.heybelt.service.*;
import com.lanriren.heybelt.ui.activity.*;
import com.lanriren.heybelt.ui.model.HrvInfo;
import com.lanriren.heybelt.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;

import io.realm.*;
import prinetia.*;

import static com.lanriren.heybelt.TestSupport.*;
import static com.lanriren.heybelt.global.Config.UserInfo.*;
import static com.lanriren.heybelt.util.EcgNetWorkUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One Realm opened on the test thread for the whole test. The queries and transactions here
     * and the sync calls under test share this thread, so realmsHeld reads the count of this same
     * instance.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @Before
    public void setUp() {
        // Runs before every test method. The tests then log in or open a screen themselves, and
        // runs_commit_sync_delete relies on there being no session at its start.
        TestSupport.newProcess();
    }

    private <T extends Activity> T open(Class<T> c) {
        // setup takes the activity through create, start, resume and visible with no intent from
        // the test, so the screen opens without extras.
        return Robolectric.buildActivity(c).setup().get();
    }

    // the next activity (or service) of this class the app starts
    private Intent started(Class<?> c, boolean service) throws Exception {
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand back the intent it polled last.
        Intent[] next = {null};
        // Each poll removes one started intent from Robolectric's queue, and intents for other
        // components are thrown away. A test waiting for one screen therefore loses any earlier
        // one it has not asked for yet, so callers must ask in start order.
        waitFor(() -> {
            next[0] = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
            return next[0] != null && new ComponentName(app, c).equals(next[0].getComponent());
        });
        return next[0];
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void clickForToast(Activity a, int id, String toast) throws Exception {
        // Cleared first, so that a toast with the same text left by an earlier click cannot
        // satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void logIn() throws Exception {
        // Uses the same account and password that cloudLogin sends, so both refer to one user on
        // the service.
        loginNewUser("13900000000", "secret1");
    }

    private UserInfoResponse cloudLogin() {
        LoginParams p = new LoginParams();
        p.setPhone("13900000000");
        p.setPassword("secret1");
        // Logs in through the client directly, without any screen. reset_password_mistakes uses it
        // to check which password the service still accepts.
        return HttpUtils.newJimClient().sendLogin(p);
    }

    private void commitRun(long start) { // by another phone
        RunCommitParams p = new RunCommitParams();
        p.setStartTime(start);
        // Only the start time is set. After syncRunRecords each such commit is expected as its own
        // row in Realm, twenty of them in runs_commit_sync_delete.
        HttpUtils.newJimClient().sendRunCommit(p);
    }

    private BroadcastReceiver counter(int[] received) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts every broadcast delivered to this receiver. A test waits for the count to
                // reach 1, then 2, to tell successive loads apart.
                received[0]++;
            }
        };
    }

    // an unsynced run of 1.5 km with 15 fixes, heart rates and steps
    private void saveRun(long start) {
        // Each fix is 30 s after the last and 0.001 degrees further in latitude. Heart rates run
        // from 120 to 134, whose mean of 127 is what the synced copy's getAvgHr is later checked
        // against.
        RunRecord run = new RunRecord();
        run.setStartTime(start);
        run.setDistance(1500);
        run.setUsable(true);
        for (int i = 0; i < 15; i++) {
            Location l = new Location();
            l.setTimestamp(start + i * 30000L);
            l.setLatitude(30 + i * 0.001);
            run.getLocations().add(l);
            HeartRate h = new HeartRate();
            h.setValue(120 + i);
            run.getHeartRates().add(h);
            run.getStepModels().add(new StepModel());
        }
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(run));
    }

    // an unsynced ECG record of 90 s (two frames); returns its wave file's bytes
    private byte[] saveEcg(long start) throws Exception {
        File file = new File(app.getFilesDir(), start + ".wave");
        // 90 s at 250 samples a second and 2 bytes per sample gives 45,000 bytes.
        byte[] wave = new byte[90 * 250 * 2];
        // Seeding with the start time makes each record's bytes differ from the others but repeat
        // on every run. The download is later compared with them byte for byte.
        new Random(start).nextBytes(wave);
        Files.write(file.toPath(), wave);
        ECGRecord e = new ECGRecord();
        e.setStartTime(start);
        e.setDuration(90);
        e.setUsable(true);
        e.setFilePath(file.getPath());
        // One heart rate and one G status, so a synced copy must bring back two entries in all.
        e.getHeartRates().add(new HeartRate());
        e.getgStatuses().add(new GStatus());
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(e));
        return wave;
    }

    // a 30 s ECG record that another phone committed; its one frame follows with sendFrame
    private long commitEcg(long start) {
        EcgCommitRecordParams p = new EcgCommitRecordParams();
        p.setStartTime(start);
        p.setDuration(30);
        // The id the service returns is what sendFrame and the later checks use to name this
        // record.
        return HttpUtils.newJimClient().sendEcgCommitRecord(p).getId();
    }

    private void sendFrame(long id) {
        CommitEcgFrameParams f = new CommitEcgFrameParams();
        f.setId(id);
        f.addParamsData(1);
        HttpUtils.newJimClient().sendEcgFrame(f);
    }

    // the Realm references this thread holds: the sync calls run on it and give theirs back
    private int realmsHeld() {
        // Reads Realm's private mReferenceCount by reflection. Comparing it before and after sync
        // calls shows whether they closed each instance they opened on this thread.
        return ReflectionHelpers.getField(realm, "mReferenceCount");
    }

    private ECGRecord ecg(long start) {
        // findFirst gives null when no record has that start time; sync_on_start waits on
        // run(7000) becoming non-null.
        return realm.where(ECGRecord.class).equalTo("startTime", start).findFirst();
    }

    private RunRecord run(long start) {
        return realm.where(RunRecord.class).equalTo("startTime", start).findFirst();
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ArrayList<View> action = new ArrayList<>();
        // The register action is found in the title bar by its visible text.
        login.findViewById(R.id.title_bar).findViewsWithText(action, login.getString(R.string.login_register), View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        started(RegisterActivity.class, false);
        // A phone number and an email each register. getPhone() + getEmail() equals the account
        // only when the other field is an empty string: a null would add the text "null".
        for (String account : new String[]{"13800000001", "ann@example.com"}) {
            registerScreen(account).findViewById(R.id.btn_register).performClick();
            assertTrue(started(UserInfoActivity.class, false).getBooleanExtra(UserInfoActivity.EXTRA_FROM_REGISTER, false));
            assertEquals(account, getPhone() + getEmail());
        }
        // Registering the phone account a second time must be refused with the service's message.
        clickForToast(registerScreen("13800000001"), R.id.btn_register, "This account is already registered");
    }

    private RegisterActivity registerScreen(String account) {
        RegisterActivity r = open(RegisterActivity.class);
        type(r, R.id.et_register_account, account);
        type(r, R.id.et_register_password, "secret1");
        return r;
    }

    @Test
    public void log_in() throws Exception {
        String bob = "bob@example.com";
        RegisterParams reg = new RegisterParams();
        reg.setEmail(bob);
        reg.setPassword("secret1");
        // The account and its profile are created on the service directly, so only the login
        // screen's own steps are under test.
        HttpUtils.newJimClient().sendRegister(reg);
        UpdateUserParams profile = new UpdateUserParams();
        profile.setNickname("Bob");
        profile.setGender(1);
        profile.setBirthday("1990-05-01");
        profile.setHeight(180);
        profile.setWeight(75);
        HttpUtils.newJimClient().sendUpdateUser(profile);
        LoginActivity login = open(LoginActivity.class);
        // Each row holds an account, a password and the expected toast: an empty account, an empty
        // password, a malformed email, a password too short for the 6-to-16 rule, then a wrong
        // password.
        String[][] mistakes = {{"", "secret1", app.getString(R.string.login_input_account)},
                {bob, "", app.getString(R.string.login_input_password)}, {"bob@", "secret1", app.getString(R.string.phont_hint)},
                {bob, "123", app.getString(R.string.password_hint)}, {bob, "wrong1", "Wrong account or password"}};
        for (String[] m : mistakes) {
            type(login, R.id.et_account, m[0]);
            type(login, R.id.et_password, m[1]);
            clickForToast(login, R.id.btn_login, m[2]);
        }
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login both opens the main screen and starts OdmBleService. Activities and
        // services are polled from separate queues.
        started(MainActivity.class, false);
        started(OdmBleService.class, true);
        // Gender 1 is expected to read back as FEMALE. The age is computed with DateUtils while
        // the test runs, so the expected value follows the current date.
        assertEquals("[1, Bob, FEMALE, 1990-05-01, " + DateUtils.getAgeByBirthday("1990-05-01") + ", 180.0, 75.0, " + bob + "]",
                Arrays.asList(getId(), getNickName(), getGender(), getBirthday(), getAge(), getHeight(), getWeight(), getEmail()).toString());

        // A second login screen must find the stored session and go straight to the main screen
        // with the cookie_login extra set.
        open(LoginActivity.class); // again
        assertTrue(started(MainActivity.class, false).getBooleanExtra("cookie_login", false));
    }

    private ResetPasswordActivity resetScreen(String account, String code, String password) {
        ResetPasswordActivity r = open(ResetPasswordActivity.class);
        type(r, R.id.et_reset_account, account);
        type(r, R.id.et_reset_code, code);
        type(r, R.id.et_reset_password, password);
        return r;
    }

    @Test
    public void reset_password() throws Exception {
        open(LoginActivity.class).findViewById(R.id.tv_forget_password).performClick();
        started(ResetPasswordActivity.class, false);
        for (String account : new String[]{"13800000001", "ann@example.com"}) {
            RegisterParams reg = new RegisterParams();
            // Exactly one of phone or email is set, chosen by whether the account contains "@".
            reg.setPhone(account.contains("@") ? null : account);
            reg.setEmail(account.contains("@") ? account : null);
            reg.setPassword("secret1");
            HttpUtils.newJimClient().sendRegister(reg);
            ResetPasswordActivity reset = resetScreen(account, "", "");
            clickForToast(reset, R.id.btn_reset_send_code, app.getString(R.string.reset_password_code_sent));
            // The code typed in is the one CloudService recorded for this account, so the reset
            // succeeds.
            type(reset, R.id.et_reset_code, CloudService.get().lastResetCode(account));
            type(reset, R.id.et_reset_password, "secret2");
            clickForToast(reset, R.id.btn_reset_password, app.getString(R.string.reset_password_success));
            // A successful reset closes its screen.
            assertTrue(reset.isFinishing());
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.et_account, account);
            type(login, R.id.et_password, "secret1");
            // After the reset the old password must fail and the new one must let the user in.
            clickForToast(login, R.id.btn_login, "Wrong account or password");
            type(login, R.id.et_password, "secret2");
            login.findViewById(R.id.btn_login).performClick();
            started(MainActivity.class, false);
        }
    }

    @Test
    public void reset_password_mistakes() throws Exception {
        logIn();
        clickForToast(resetScreen("", "", ""), R.id.btn_reset_send_code, app.getString(R.string.login_input_account));
        // A seven-digit number fails the mobile format and gets the format hint.
        clickForToast(resetScreen("1390000", "", ""), R.id.btn_reset_send_code, app.getString(R.string.phont_hint));
        clickForToast(resetScreen("13900000009", "", ""), R.id.btn_reset_send_code, "This account is not registered");
        clickForToast(resetScreen("13900000000", "", ""), R.id.btn_reset_send_code, app.getString(R.string.reset_password_code_sent));
        // Appending a digit gives a code one character longer than the one sent, so it can never
        // match.
        String wrong = CloudService.get().lastResetCode("13900000000") + "0";
        clickForToast(resetScreen("13900000000", wrong, "secret2"), R.id.btn_reset_password, "Wrong verification code");
        assertNull(cloudLogin().getError()); // the password stays
    }

    @Test
    public void without_session_401_leads_to_login() throws Exception {
        logIn();
        open(UserInfoActivity.class).findViewById(R.id.tv_next).performClick(); // log out
        started(LoginActivity.class, false);
        // After logout, the service answers the balance request with 401.
        waitFor(() -> getUserBalance().status == 401);

        logIn();
        // With the stored cookie file deleted, opening the main screen must lead to a login screen
        // started with FLAG_ACTIVITY_CLEAR_TASK, and isLogin must then be false.
        assertTrue(FileUtils.getCookieFile().delete());
        open(MainActivity.class);
        assertTrue((started(LoginActivity.class, false).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(isLogin());
    }

    @Test
    public void news_digests_and_their_cache() throws Exception {
        int[] covers = {0};
        // Counts ACTION_LOAD_COVER_DATA broadcasts, so each main-screen load is seen as the next
        // number.
        app.registerReceiver(counter(covers), new IntentFilter(MainActivity.ACTION_LOAD_COVER_DATA));
        open(MainActivity.class);
        waitFor(() -> covers[0] == 1);
        assertEquals(3, GlobalData.sNewsDigestFromNetWork.size());
        assertEquals("Warm up before you run", GlobalData.sNewsDigestFromNetWork.get(0).getTitle());

        // Cleared so that the second load cannot reuse the digests still held in GlobalData. It
        // must still end with three digests.
        GlobalData.clear();
        RuntimeEnvironment.setQualifiers("fr"); // the service has no digests in French
        open(MainActivity.class);
        waitFor(() -> covers[0] == 2);
        assertEquals(3, GlobalData.sNewsDigestFromNetWork.size());
    }

    @Test
    public void runs_commit_sync_delete() throws Exception {
        saveRun(1000);
        saveRun(2000);
        // A baseline of Realm references. Every sync call below must leave the count where it
        // found it, whether or not a session exists.
        int held = realmsHeld();
        RunNetWorkUtils.syncRunRecords(); // no session yet
        // Without a session neither call may mark the run synced or leave a Realm open.
        RunningServiceUtil.update2Service(1000);
        assertEquals(held, realmsHeld());
        assertFalse(run(1000).isSync());
        logIn();
        held = realmsHeld();
        // Once logged in, update2Service commits only the run it is given, and
        // commitUnSyncRunRecords takes the rest.
        RunningServiceUtil.update2Service(1000);
        assertTrue(run(1000).isSync());
        assertFalse(run(2000).isSync());
        RunNetWorkUtils.commitUnSyncRunRecords();
        assertTrue(run(2000).isSync());
        // Twenty runs committed as if by another phone. Together with the two local runs the
        // service holds 22.
        for (int i = 3000; i < 3020; i++) {
            commitRun(i);
        }
        long id = run(1000).getSyncId();
        // With Realm emptied, syncRunRecords must rebuild every run from the service, including
        // fixes and heart rates.
        realm.executeTransaction(r -> r.where(RunRecord.class).findAll().deleteAllFromRealm());
        RunNetWorkUtils.syncRunRecords();
        assertEquals(22, realm.where(RunRecord.class).findAll().size());
        assertEquals("15 127", run(1000).getLocations().size() + " " + run(1000).getHeartInfo().getAvgHr());
        // Only the two local 1.5 km runs are long enough for a one-kilometre best. Those bests
        // appear after syncRunRecords returns, so the test waits for them.
        waitFor(() -> realm.where(OneKmBest.class).findAll().size() == 2);

        // Deletion succeeds for a known service id with its start time. A zero id with an unknown
        // start time fails.
        assertTrue(RunNetWorkUtils.deleteRunRecordById(id, 1000));
        assertFalse(RunNetWorkUtils.deleteRunRecordById(0, 99));
        assertEquals(held, realmsHeld());
    }

    @Test
    public void ecg_records_commit_sync_delete() throws Exception {
        logIn();
        int held = realmsHeld();
        byte[] wave = saveEcg(5000);
        saveEcg(6000);
        // Committing one record marks only that record synced; the other waits for
        // commitUnSyncEcgRecords.
        assertTrue(commitSingleRecord(5000, new HrvInfo()));
        assertTrue(ecg(5000).isSync());
        assertFalse(ecg(6000).isSync());
        commitUnSyncEcgRecords();
        assertTrue(ecg(6000).isSync());
        long id = ecg(5000).getSyncId();

        // After Realm is cleared, the download must restore both records with their heart rate and
        // G status, and the wave file byte for byte.
        realm.executeTransaction(r -> r.where(ECGRecord.class).findAll().deleteAllFromRealm());
        handleSyncEcgRecordFromServer();
        assertEquals(2, realm.where(ECGRecord.class).findAll().size());
        assertEquals(2, ecg(5000).getHeartRates().size() + ecg(5000).getgStatuses().size());
        assertArrayEquals(wave, Files.readAllBytes(new File(ecg(5000).getFilePath()).toPath()));
        // a record whose frame comes only after a sync, then a whole newer one: the first is fetched next time
        long late = commitEcg(7000);
        sendFrame(commitEcg(8000));
        handleSyncEcgRecordFromServer();
        sendFrame(late);
        handleSyncEcgRecordFromServer();
        // The duration of 30 comes from commitEcg, which shows 7000 was stored by the second sync.
        assertEquals(30, ecg(7000).getDuration());
        // A start time with no local record and no HrvInfo cannot be committed.
        assertFalse(commitSingleRecord(9000, null));

        assertTrue(deleteEcgRecordById(id, 5000));
        // An id the service does not know cannot be deleted.
        assertFalse(deleteEcgRecordById(id + 100, 0));
        assertEquals(held, realmsHeld());
    }

    @Test
    public void sync_on_start() throws Exception {
        logIn();
        saveEcg(5000);
        commitRun(7000);
        // Built from the intent that login started, so the main screen sees the same extras as
        // after a real login.
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class, false)).setup();
        Intent sync = started(EcgNetWorkService.class, true);
        assertEquals(0, sync.getIntExtra("ecg_command", -1));
        // Robolectric does not run started services by itself, so the service is created and
        // started by hand. Its work must then sync the local ECG and fetch the run committed
        // elsewhere.
        Robolectric.buildService(EcgNetWorkService.class, sync).create().startCommand(0, 1);
        waitFor(() -> ecg(5000).isSync() && run(7000) != null);
    }

    @Test
    public void doctor_requests_and_questions() throws Exception {
        logIn();
        saveEcg(5000);
        saveEcg(6000);
        commitUnSyncEcgRecords();
        long a = ecg(5000).getSyncId();
        long b = ecg(6000).getSyncId();
        // Only a gets a diagnosis request, so a reads as waitingForAnalysis while b, never asked,
        // reads as askToAnalyze.
        assertTrue(commitForDoctor(a, "Chest pain").request);
        List<DiagnoseInfoListResult> r = handleSyncEcgDiagnoseFromServer(a, b);
        assertEquals(DoctorStatus.waitingForAnalysis, GlobalData.calcDoctorStatus(r, a));
        assertEquals(DoctorStatus.askToAnalyze, GlobalData.calcDoctorStatus(r, b));
        assertEquals(DoctorStatus.onTheData, GlobalData.calcDoctorStatus(r, -1));
        assertTrue(commitQuestion(a, "Normal?").request);

        // Once the service answers both the diagnosis and the question, a reads as askDoctor, and
        // the first result carries the request, the result, the question and the answer.
        CloudService.get().answerDiagnose(a, "Sinus");
        CloudService.get().answerQuestion(a, "Yes");
        r = handleSyncEcgDiagnoseFromServer(a, b);
        assertEquals(DoctorStatus.askDoctor, GlobalData.calcDoctorStatus(r, a));
        DiagnoseInfoListResult.QaBean qa = r.get(0).getQa().get(0);
        assertEquals("Chest pain: Sinus. Normal? Yes",
                r.get(0).getDiagnose().getRequestdesc() + ": " + r.get(0).getDiagnose().getResult() + ". " + qa.getQuestion() + " " + qa.getAnswer());
        // An id the service does not know gives 404.
        assertEquals(404, commitForDoctor(b + 100, "x").status);
    }

    @Test
    public void billing_answers_unpaid() throws Exception {
        logIn();
        // A new account has a zero balance, with three balance products, two diagnosis products
        // and two hotline products on offer.
        assertEquals("0 3 2 2", getUserBalance().balance + " " + getBalanceProducts().list.size() + " "
                + getEcgDiagnoseProducts().list.size() + " " + getDoctorHotlineProducts().list.size());
        // An order for two of the first hotline product stays unpaid. Payment signing therefore
        // fails, exchanging gives 402, and no call is allowed.
        SubmitOrder order = getSubmitOrder(getDoctorHotlineProducts().list.get(0).productId, 2);
        assertFalse(order.hasError || order.isfinishpay);
        assertFalse(getListOrderInfo(0, 10).list.get(0).isfinishpay);
        assertTrue(getAlipaySignedOrder(order.id).hasError);
        assertEquals(402, getExchangeServicePackage(order.id).status);
        assertFalse(getDoctorHotlineCall().canCall);
        assertEquals(0, getAccountDetail(0, 10).list.size());
        // Deleting the only order leaves the order list empty.
        assertTrue(deleteOrder(order.id).deleteresult);
        assertEquals(0, getListOrderInfo(0, 10).list.size());
    }

    @Test
    public void firmware_versions() throws Exception {
        List<String> got = new ArrayList<>();
        // The callback receives the version and a file URI, and the file behind it must not be
        // empty.
        FirmwareOtaInfo.getTheLatestVersion("HB10 - R2", (version, url) -> got.addAll(Arrays.asList(version, url)));
        waitFor(() -> got.size() == 2);
        assertEquals("1.1.0", got.get(0));
        assertTrue(new File(URI.create(got.get(1))).length() > 0);
        // A model the service does not know gets a null version.
        FirmwareOtaInfo.getTheLatestVersion("HB99 - R1", (version, url) -> got.add(version));
        waitFor(() -> got.size() == 3);
        assertNull(got.get(2));
        // The first argument is the current version and the second the latest. 1.0.10 must count
        // as newer than 1.0.9, so the parts are compared as numbers, not as text. A current
        // version equal to the latest apart from a leading space is not newer.
        assertTrue(FirmwareOtaInfo.hasNewVersion("1.0.9", "1.1.0") && !FirmwareOtaInfo.hasNewVersion(" 1.1.0", "1.1.0"));
        assertTrue(FirmwareOtaInfo.hasNewVersion("1.0.9", "1.0.10") && !FirmwareOtaInfo.hasNewVersion("1.0.10", "1.0.9"));
    }
}
