/*
 * Robolectric tests that drive the ECG screens end to end. Most tests log in, write synthetic ECG
 * recordings into files and Realm with record(), and upload them or send them to the doctor
 * through EcgNetWorkUtils and CloudService. They then build activities and check the visible text,
 * the intents started and the results returned. Navigation is observed through the application's
 * queue of started activities: login() and ecgTab() drain it, next() waits for one intent and
 * removes it, and open() builds the activity that intent targets. Three tests call EcgAnalyzeTask
 * or GlobalData.calcDoctorStatus without any screen.
 */
package com.lanriren.heybelt.ui.activity;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.heybelt.*;
import com.lanriren.heybelt.database.model.*;
import com.lanriren.heybelt.global.Constants.DoctorStatus;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.ui.fragment.EcgFragment;
import com.lanriren.heybelt.ui.model.*;
import com.lanriren.heybelt.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

import io.realm.Realm;
import prinetia.CloudService;

import static com.lanriren.heybelt.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EcgScreensTest {
    /**
     * The tests use this as the first instant of the current month: a record at MONTH - 1 shows on
     * the previous month's page, and one at MONTH + 2000 shows on the current page.
     */
    static final long MONTH = DateUtils.getMonthFirst(new Date()).getTime();
    /**
     * Seven intervals give eight beats in record(), so the analysis expects RHYTHM.length + 1
     * marks. Intervals of 800 and 900 ms give rates of 75 and 66, which average 71 bpm over the
     * seven.
     */
    static final int[] RHYTHM = alternating(7, 800, 900);
    static Intent started;

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Even indices get a and odd ones get b; for example alternating(4, 800, 900) is {800, 900,
     * 800, 900}.
     */
    static int[] alternating(int n, int a, int b) {
        int[] rr = new int[n];
        for (int i = 0; i < n; i++) {
            rr[i] = i % 2 == 0 ? a : b;
        }
        return rr;
    }

    /** Stores a record as EcgData does: a noisy 250 Hz wave, a beat after each RR (ms), heart rates. */
    static void record(long start, int... rr) throws Exception {
        // At 250 Hz one sample is 4 ms, so the beats span sum/4 samples, and the extra 500 leave
        // 250 samples before the first beat and after the last. For RHYTHM the sum is 5900 ms,
        // giving 500 + 1475 = 1975 samples; setDuration then stores 1975 / 250 = 7 s, shown as
        // 0:07.
        int[] w = new int[500 + Arrays.stream(rr).sum() / 4];
        // The fixed seed keeps the wave, and so every analysis result, the same on each run.
        Random noise = new Random(1);
        for (int i = 0; i < w.length; i++) {
            // The baseline is a sine of amplitude 150 plus noise from -20 to 20, since nextInt(41)
            // yields 0 to 40.
            w[i] = (int) (150 * Math.sin(i / 120.0)) + noise.nextInt(41) - 20;
        }
        ECGRecord r = new ECGRecord();
        // Beat i sits at sample p, starting at 250, and p then advances by rr[i]/4, so rr.length
        // intervals give rr.length + 1 beats. Every interval used in these tests is a multiple of
        // 4 ms, so the division never truncates.
        for (int i = 0, p = 250; i <= rr.length; p += i < rr.length ? rr[i] / 4 : 0, i++) {
            for (int k = -4; k <= 4; k++) {
                // Adds a triangular spike nine samples wide: +1000 at the beat, dropping by 220
                // per sample to +120 four samples away.
                w[p + k] += 1000 - 220 * Math.abs(k);
            }
            if (i < rr.length) {
                HeartRate h = new HeartRate();
                // The timestamp belongs to the beat that closes the interval: with p = 250 and rr
                // = 800 it is start + (250 + 200) * 4 = start + 1800 ms.
                h.setTimestamp(start + (p + rr[i] / 4) * 4);
                // Uses integer division, so 800 ms gives 75 bpm and 900 ms gives 66.
                h.setValue(60000 / rr[i]);
                r.getHeartRates().add(h);
            }
        }
        EcgFileUtils.writeEcgDataToFile(EcgFileUtils.getEcgTmpDataOutputStream(), w, true);
        r.setStartTime(start);
        r.setDuration(w.length / 250);
        // The record keeps whatever path renameToNewFile returns for this start time, after the
        // wave has been written to the temporary stream.
        r.setFilePath(EcgFileUtils.renameToNewFile(start));
        // commit() later reads back the id that the upload leaves here, and calcDoctorStatus maps
        // an id of -1 to the first DoctorStatus.
        r.setSyncId(-1);
        r.setUsable(true);
        Realm.getDefaultInstance().executeTransaction(db -> db.copyToRealmOrUpdate(r));
    }

    /**
     * Gives null when no record has this start time, which the deletion check in
     * recordList_pagesOpensDeletes relies on.
     */
    static ECGRecord stored(long start) {
        return Realm.getDefaultInstance().where(ECGRecord.class).equalTo("startTime", start).findFirst();
    }

    /**
     * Fails the test unless the upload succeeds, then returns the id now stored on the record; the
     * doctor and question calls take that id.
     */
    static long commit(long start) {
        assertTrue(EcgNetWorkUtils.commitSingleRecord(start, null));
        return stored(start).getSyncId();
    }

    /**
     * Drains every intent queued during login, so that next() only sees activities the test itself
     * causes.
     */
    static void login() throws Exception {
        TestSupport.loginNewUser("13800000001", "secret");
        while (shadowOf(RuntimeEnvironment.application).getNextStartedActivity() != null) ;
    }

    static Intent next() throws Exception {
        // The assignment goes to the static started field because the polling lambda cannot assign
        // a local variable. Each call consumes one intent from the queue.
        waitFor(() -> (started = shadowOf(RuntimeEnvironment.application).getNextStartedActivity()) != null);
        return started;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A navigation to the wrong screen fails here, before any activity is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // Runs the work the click posted to the main looper before the caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    static String texts(View view) {
        return AppStart.visibleTexts(view).toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void tap(RecyclerView list, int row) {
        // Row n is child n + 1, so the list's first child is never tapped. ACTION_DOWN and
        // ACTION_UP are consecutive constants, so the loop sends a down and an up 50 ms apart, 5
        // px inside the child's corner. The list's own touch handling then turns them into a
        // click.
        View child = list.getChildAt(row + 1);
        long t = SystemClock.uptimeMillis();
        for (int action = MotionEvent.ACTION_DOWN; action <= MotionEvent.ACTION_UP; action++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * action, action, child.getX() + 5, child.getY() + 5, 0));
        }
    }

    /**
     * Kept so the first test can pause, stop and destroy the main screen while an analysis it
     * started is still running.
     */
    static ActivityController<MainActivity> mainScreen;

    static RecyclerView ecgTab() throws Exception {
        MainActivity main = (mainScreen = Robolectric.buildActivity(MainActivity.class).setup().visible()).get();
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerview);
        // Waits for the tab list's three children, then drains whatever MainActivity started while
        // it was being set up.
        waitFor(() -> rows.getChildCount() == 3);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return rows;
    }

    @Test
    public void ecgTab_measuresAndDoctorRows() throws Exception {
        login();
        record(MONTH, RHYTHM);
        long id = commit(MONTH);
        RecyclerView rows = ecgTab();
        // Before anything goes to the doctor, both rows read "Nothing yet", and tapping the first
        // row opens the record list rather than a record.
        assertTrue(texts(rows).matches(".*Nothing yet.*Nothing yet.*"));
        tap(rows, 0);
        open(EcgRecordListActivity.class, next());
        click(rows.getRootView().findViewById(R.id.rl_ecg_fast_measure));
        assertTrue(texts(open(EcgFastMeasureActivity.class, next())).contains("Fast Measurement"));
        click(rows.getRootView().findViewById(R.id.rl_ecg_manual_measure));
        assertTrue(texts(open(EcgManualMeasureActivity.class, next())).contains("Manual Measurement"));
        // Sends the uploaded record for analysis with one question and has the server answer both,
        // so the rebuilt tab shows the answers.
        EcgNetWorkUtils.commitForDoctor(id, "");
        EcgNetWorkUtils.commitQuestion(id, "OK?");
        CloudService.get().answerDiagnose(id, "Sinus rhythm");
        CloudService.get().answerQuestion(id, "Rest well");
        rows = ecgTab();
        assertTrue(texts(rows).matches(".*Sinus rhythm.*Rest well.*"));
        tap(rows, 0);
        // The first row now opens the record, and the analysis has left one mark per beat in
        // GlobalData.sEcgMarkList, which is eight for RHYTHM.
        assertEquals(MONTH, next().getLongExtra(EcgRecordActivity.EXTRA_START_TIME, 0));
        assertEquals(RHYTHM.length + 1, GlobalData.sEcgMarkList.size());
        tap(rows, 1);
        assertEquals(id, next().getLongExtra(EcgQaDetailActivity.EXTRA_ECG_RECORD_ID, 0));
        // With the record marked unusable, tapping the row starts nothing.
        Realm.getDefaultInstance().executeTransaction(db -> stored(MONTH).setUsable(false)); // deleted meanwhile
        tap(rows, 0);
        assertNull(shadowOf(RuntimeEnvironment.application).getNextStartedActivity());
        Realm.getDefaultInstance().executeTransaction(db -> stored(MONTH).setUsable(true));
        tap(ecgTab(), 0); // the screen left while the analysis runs
        // Reads EcgFragment's private mEcgAnalyzeTask so the test can wait for that analysis to
        // end after the activity is destroyed, and then check that no screen was started.
        AsyncTask<?, ?, ?> analysis = ReflectionHelpers.getField(mainScreen.get().getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof EcgFragment).findFirst().get(), "mEcgAnalyzeTask");
        mainScreen.pause().stop().destroy();
        waitFor(() -> analysis.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(RuntimeEnvironment.application).getNextStartedActivity());
    }

    static ListView recordList() {
        Activity a = Robolectric.buildActivity(EcgRecordListActivity.class).setup().visible().get();
        return (ListView) a.findViewById(R.id.swipmenulistview_ecg_record);
    }

    static void page(ListView list, int id, long month, int count) throws Exception {
        // An id of 0 clicks nothing and only waits. The method then waits for count rows and
        // checks the month label against month formatted as yyyy-MM.
        if (id != 0) {
            click(list.getRootView().findViewById(id));
        }
        waitFor(() -> list.getAdapter().getCount() == count);
        assertEquals(DateUtils.getDateString(new Date(month), "yyyy-MM"),
                ((TextView) list.getRootView().findViewById(R.id.tv_ecgrecordlist_cur_month_display)).getText().toString());
    }

    /** Whether a thread of the record list runs, or (blocked) waits for the server. */
    static boolean listThread(boolean blocked) {
        // Scans the stack of every live thread for a frame from EcgRecordListActivity; when
        // blocked is set, that thread must also be in the BLOCKED state.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> (!blocked || e.getKey().getState() == Thread.State.BLOCKED)
                && Arrays.toString(e.getValue()).contains("EcgRecordListActivity"));
    }

    @Test
    public void recordList_pagesOpensDeletes() throws Exception {
        login();
        // Puts two records in the current month and one a millisecond before it. Only MONTH + 2000
        // is uploaded and sent for analysis.
        record(MONTH, RHYTHM);
        record(MONTH + 2000, 600, 600, 900);
        record(MONTH - 1, RHYTHM);
        EcgNetWorkUtils.commitForDoctor(commit(MONTH + 2000), "");
        ListView list = recordList();
        View a = list.getRootView();
        page(list, 0, MONTH, 2);
        // Rows run newest first. MONTH + 2000 lasts (500 + 2100/4) / 250 = 4 s, with rates of 100,
        // 100 and 66 averaging 88. MONTH lasts 7 s and averages 71.
        waitFor(() -> texts(list).matches(".*Analysis requested, 0:04, Avg 88 bpm.*Not uploaded, 0:07, Avg 71 bpm.*"));
        // Going to the next month from the current one stays on the current month. Going back
        // shows the single older record, and going forward returns to the current month.
        page(list, R.id.iv_ecgrecordlist_next_month, MONTH, 2);
        page(list, R.id.iv_ecgrecordlist_pre_month, MONTH - 1, 1);
        page(list, R.id.iv_ecgrecordlist_next_month, MONTH, 2);
        click(a.findViewById(R.id.iv_ecgrecordlist_calendar_selector));
        ((WheelView) ((ViewGroup) a.findViewById(R.id.ll_picker_wheels)).getChildAt(0)).setCurrentItem(19);
        // After wheel item 19 is submitted, the list shows the month 365 days before MONTH, which
        // has no records.
        page(list, R.id.tv_picker_submit, MONTH - 365 * 86400000L, 0);
        page(list, R.id.tv_ecgrecordlist_back_to_cur_month, MONTH, 2);

        // Row 1 is the MONTH record. A dialog shows while it opens and is dismissed once the
        // intent has been started.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent open = next();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MONTH, open.getLongExtra(EcgRecordActivity.EXTRA_START_TIME, 0));
        Intent result = new Intent().putExtra(EcgRecordActivity.EXTRA_START_TIME, MONTH);
        ShadowActivity screen = shadowOf((Activity) list.getContext());
        // A result with code 2 and a health index updates that row in place.
        screen.receiveResult(open, 2, result.putExtra(EcgRecordActivity.EXTRA_HEALTH_INDEX, 77));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).contains("Health 77"));
        // Holding the CloudService monitor keeps the list's status fetch waiting, and
        // listThread(true) detects it as blocked. A code 1 result for MONTH + 2000 therefore
        // arrives during the fetch. After releasing the monitor, the test waits for the fetch
        // thread to end.
        synchronized (CloudService.get()) { // a record dropped while the statuses are fetched
            click(a.findViewById(R.id.tv_ecgrecordlist_back_to_cur_month));
            waitFor(() -> listThread(true));
            screen.receiveResult(open, 1, new Intent().putExtra(EcgRecordActivity.EXTRA_START_TIME, MONTH + 2000));
        }
        waitFor(() -> !listThread(false));
        screen.receiveResult(open, 2, result);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).contains("Not uploaded, 0:07"));
        page(list, R.id.tv_ecgrecordlist_back_to_cur_month, MONTH, 2);

        String file = stored(MONTH + 2000).getFilePath();
        // Deleting row 1 (MONTH) ends in a "Delete failed" toast with both rows kept. Deleting row
        // 0 (MONTH + 2000) then leaves one row, and the next lines check that its record and its
        // file are gone.
        for (int row : new int[]{1, 0}) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive));
            waitFor(() -> "Delete failed".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1 + row);
        }
        assertNull(stored(MONTH + 2000));
        assertFalse(new File(file).exists());
        // A code 1 result for MONTH removes the last row.
        screen.receiveResult(open, 1, result);
        assertEquals(0, list.getAdapter().getCount());
    }

    static EcgAnalyzeTask analyse(String path, int seconds) throws Exception {
        EcgAnalyzeTask task = new EcgAnalyzeTask();
        // Blocks on get() until the task has finished on the thread pool. The arguments are the
        // file path and the duration in seconds, as a string.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, "" + seconds).get();
        return task;
    }

    @Test
    public void beatsOfAKnownWave() throws Exception {
        // All intervals are 1000 ms except three. Beat 41 comes 600 ms after beat 40 and is
        // followed by 1400 ms, so the pair adds up to two normal intervals. Beat 81 comes 700 ms
        // after beat 80 and is followed by a normal 1000 ms.
        int[] rr = alternating(150, 1000, 1000);
        rr[40] = 600;
        rr[41] = 1400;
        rr[80] = 700;
        record(MONTH, rr);
        List<ECGMark> marks = analyse(stored(MONTH).getFilePath(), 160).getEcgMarkList();
        assertEquals(151, marks.size());
        for (int i = 0, p = 250; i < marks.size(); p += i < rr.length ? rr[i] / 4 : 0, i++) {
            // Each mark must lie within 2 samples of the spike that record() placed; its type must
            // be V for beat 41, S for beat 81 and N otherwise.
            assertEquals(p, marks.get(i).getPosition(), 2);
            assertEquals(i + "", i == 41 ? "V" : i == 81 ? "S" : "N", marks.get(i).getType().name());
        }
        // A missing file gives an empty mark list rather than an exception.
        assertTrue(analyse("/nowhere", 60).getEcgMarkList().isEmpty());
    }

    @Test
    public void hrvOfAKnownRhythm() throws Exception {
        // Every successive difference is 100 ms and the intervals split evenly between 800 and 900
        // ms, so RMSSD is 100, pNN50 is 100 % and SDNN is 50. The 146 s is the stored duration:
        // (500 + 144500/4) / 250 = 146.5, truncated.
        record(MONTH, alternating(170, 800, 900));
        List<HrvInfo> minutes = analyse(stored(MONTH).getFilePath(), 146).getHrvInfoList();
        assertEquals(3, minutes.size());
        double sdnn = 0;
        for (HrvInfo m : minutes) {
            assertEquals(100, m.getRMSSD(), 1);
            assertEquals(100, m.getPNN50(), 0.01);
            assertEquals(50, m.getSDNN(), 1);
            sdnn += m.getSDNN() / 3;
            // a strict alternation: regular, one dimension, two equally likely pairs, no divergence
            assertEquals("0.00 0.00 1 1.00 0.00", String.format(Locale.US, "%.2f %.2f %.0f %.2f %.2f", Math.abs(m.getApprEntropy()),
                    m.getCoorDimension(), m.getEmbedDimension(), m.getJoinEntropy(), m.getLyapunoExp()));
        }
        // The averaged result carries the mean of the per-minute SDNN values.
        assertEquals(sdnn, HrvInfo.averageHrvInfo(minutes).getSDNN(), 1e-9);

        Random random = new Random(3);
        int[] rr = new int[220];
        for (int i = 0; i < rr.length; i++) {
            // Intervals run from 600 to 896 ms in steps of 4 with a fixed seed. The start time
            // 1000 ms later keeps this a separate record.
            rr[i] = 600 + 4 * random.nextInt(75);
        }
        record(MONTH + 1000, rr);
        HrvInfo irregular = HrvInfo.averageHrvInfo(analyse(stored(MONTH + 1000).getFilePath(), 200).getHrvInfoList());
        assertEquals(3, irregular.getEmbedDimension(), 0);
        assertTrue(irregular.getApprEntropy() > 0.2 && irregular.getCoorDimension() > 2 && irregular.getJoinEntropy() > 5
                && irregular.getLyapunoExp() > 0.3);
    }

    static void confirm(String text) {
        // The latest alert dialog's custom view must be an EditText; the method types the text
        // into it and presses the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void recordScreenAndDoctor() throws Exception {
        login();
        // Intervals alternate between 760 and 840 ms (78 and 71 bpm). rr[3] = 560 and rr[4] = 1040
        // give 107 and 57 bpm, and rr[50] = 520 gives the highest rate, 115. The intervals sum to
        // 71800 ms, so (500 + 17950) / 250 = 73 s, shown as 01 min 13 s.
        int[] rr = alternating(90, 760, 840);
        rr[3] = 560;
        rr[4] = 1040;
        rr[50] = 520;
        rr[51] = 880;
        record(MONTH, rr);
        ListView list = recordList();
        waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        EcgRecordActivity a = open(EcgRecordActivity.class, next());
        waitFor(() -> texts(a).contains("No analysis requested"));
        assertTrue(texts(a).matches("(?s).*115, Highest.*, 57, Lowest.*, 75, Average.*00, h, 01, min, 13, s.*Normal beats\n89.*2 irregular beats.*"));
        a.mSeekBar.setProgress(3);
        assertTrue(texts(a).contains("Heart rate here: 71 bpm"));
        // One chart page holds 1250 samples, which is 5 s at 250 Hz.
        assertEquals(1250, a.mEcgChartView.getData().getDataSets().get(0).getValues().size());
        assertEquals("V", a.mEcgMakerView.getData().getDataSets().get(1).getValues().get(0).getData());
        a.mSeekBar.setProgress(4);
        assertTrue(texts(a).contains("Heart rate here: 107 bpm"));
        click(a.mTglbtnDisplayHrChart);
        assertEquals(View.VISIBLE, a.mRlHrChartContainer.getVisibility());
        click(a.mTvWhichArrhythmia);
        // The V beat closes rr[3], at sample 250 + (760 + 840 + 760 + 560) / 4 = 980. That is 3.92
        // s into the record, shown as 0:03.
        assertTrue(texts(a).contains("Ventricular premature beats: 1, first at 0:03"));
        click(a.mTvHrvDetailIndex);
        assertTrue(texts(a).contains("SDNN"));
        click(a.mTvRectifyFatigueResult);
        // Choosing item 3 in the fatigue dialog sets result code 2, carrying the health index now
        // stored on the record.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(stored(MONTH).getHealthIndex(), shadowOf(a).getResultIntent().getIntExtra(EcgRecordActivity.EXTRA_HEALTH_INDEX, -1));

        click(a.flDoctorAnalyze);
        // An empty comment is accepted for an analysis request, but a blank question is refused
        // with a toast.
        confirm("");
        waitFor(() -> texts(a).contains("Analysis requested –"));
        click(a.flDoctorQa);
        confirm(" ");
        assertEquals("Please enter a question", ShadowToast.getTextOfLatestToast());
        click(a.flDoctorQa);
        confirm("OK?");
        waitFor(() -> texts(a).contains("1 asked, 0 answered"));
        click(a.rlDoctorQa);
        assertEquals(stored(MONTH).getSyncId(), next().getLongExtra(EcgQaDetailActivity.EXTRA_ECG_RECORD_ID, 0));
    }

    @Test
    public void questions_answersAndAsking() throws Exception {
        login();
        record(MONTH, RHYTHM);
        long id = commit(MONTH);
        EcgNetWorkUtils.commitForDoctor(id, "");
        EcgNetWorkUtils.commitQuestion(id, "First?");
        EcgNetWorkUtils.commitQuestion(id, "Second?");
        CloudService.get().answerQuestion(id, "All good");
        EcgQaDetailActivity.jump2EcgQaDetailActivity(RuntimeEnvironment.application, id);
        EcgQaDetailActivity a = open(EcgQaDetailActivity.class, next());
        // Both questions show, with the answer under the first and the second still waiting; an
        // empty send is refused with a toast.
        waitFor(() -> texts(a).matches(".*First\\?.*A: All good.*Second\\?, Asked .*, Waiting for the doctor.*"));
        click(a.findViewById(R.id.tv_ecgqa_send));
        assertEquals("Please enter a question", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_ecgqa_question)).setText("Third?");
        click(a.findViewById(R.id.tv_ecgqa_send));
        waitFor(() -> texts(a).contains("Q: Third?"));
    }

    @Test
    public void doctorStatusRules() {
        List<DiagnoseInfoListResult> results = new ArrayList<>();
        for (int id = 5; id <= 6; id++) {
            DiagnoseInfoListResult result = new DiagnoseInfoListResult();
            result.setId(id);
            result.setDiagnose(new DiagnoseInfoListResult.DiagnoseBean());
            // Id 5 has a diagnosis and no questions; id 6 has a diagnosis and one question.
            result.setQa(id == 5 ? null : Collections.singletonList(new DiagnoseInfoListResult.QaBean()));
            results.add(result);
        }
        // The ids -1, 4 (absent from the results), 5 and 6 must map, in order, to the first four
        // DoctorStatus constants.
        long[] ids = {-1, 4, 5, 6};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(DoctorStatus.values()[i], GlobalData.calcDoctorStatus(results, ids[i]));
        }
    }
}
