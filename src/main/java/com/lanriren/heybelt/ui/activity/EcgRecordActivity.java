/*
 * Shows one stored ECG record, found in Realm by the start time in the intent, together with
 * analysis marks from GlobalData.sEcgMarkList and HRV values from the intent. init reads the heart
 * rates and wave samples once, then fills the summary, arrhythmia and HRV/health sections. It also
 * wires a seek bar whose position drives the wave window, the current heart rate and the progress
 * of the status and heart-rate charts. Fatigue and health index are derived or corrected here and
 * saved back to the record. The doctor's analysis and questions load on worker threads, after
 * uploading a record that has no server id, and reload on each restart; deletion removes the
 * record on the server, then locally with its file.
 */
package com.lanriren.heybelt.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lanriren.common.view.AutoGridLayout;
import com.lanriren.common.view.EcgHrChartView;
import com.lanriren.common.view.HealthIndexView;
import com.lanriren.common.view.TitleBar;
import com.lanriren.common.view.ecgview.ECGSeekBar;
import com.lanriren.common.view.ecgview.EcgBgView;
import com.lanriren.common.view.sportstatus.SportStatusTextView;
import com.lanriren.common.view.sportstatus.SportStatusView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.http.bean.SendDiagnoseResult;
import com.lanriren.heybelt.http.bean.SendEcgQaResult;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.ui.model.ECGMark;
import com.lanriren.heybelt.ui.model.HrvInfo;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.ToastUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.lanriren.heybelt.ui.model.EcgAnalyzeTask.SAMPLE_RATE;
import static com.lanriren.heybelt.ui.model.EcgAnalyzeTask.readSamples;

/**
 * One ECG record, its views bound by the shipped EcgRecordActivity_ViewBinding. Results: 1 when
 * the record was deleted, 2 with EXTRA_HEALTH_INDEX when its health index changed.
 */
public class EcgRecordActivity extends BaseActivity {

    /**
     * Intent key for the start time that identifies the record in Realm; it is also put into both
     * result intents.
     */
    public static final String EXTRA_START_TIME = "extra_start_time";
    /**
     * Intent key for a serialized HrvInfo; when it is absent, the HRV details and the fatigue
     * section stay hidden.
     */
    public static final String EXTRA_HRVINFO = "extra_hrvinfo";
    public static final String EXTRA_HEALTH_INDEX = "extra_health_index";

    /** Seconds of wave shown at once. */
    private static final int WAVE_WINDOW_SECONDS = 5;
    /**
     * Number of fatigue levels; ecg_fatigue_levels is indexed by fatigueLevel and offered as the
     * correction choices, so it needs at least this many entries.
     */
    private static final int FATIGUE_LEVELS = 4;

    TitleBar mTitleBar;
    TextView mTvHightestHr;
    TextView mTvLowestHr;
    TextView mTvAvgHr;
    TextView mTvTime;
    TextView mTvHour;
    TextView mTvMin;
    TextView mTvSec;
    EcgBgView mEcgBgView;
    BubbleChart mEcgMakerView;
    CombinedChart mEcgChartView;
    ECGSeekBar mSeekBar;
    EcgHrChartView mEcgHrChartView;
    SportStatusView mSportStatusView;
    TextView mTvRealtimeHr;
    SportStatusTextView mSportStatusTextView;
    ToggleButton mTglbtnDisplayHrChart;
    RelativeLayout mRlHrChartContainer;
    AutoGridLayout mGlArrhythmia;
    TextView mTvWhichArrhythmia;
    TextView mTvArrhythmiaDetail;
    TextView mTvHrvDetailIndex;
    LinearLayout mLlHRVDetails;
    TextView mTvHrvStatus;
    ImageView mIvHrvStatus;
    TextView mTvRectifyFatigueResult;
    HealthIndexView pbarEcgrecordHealthIndex;
    TextView tvFatigueInvalid;
    RelativeLayout rlFatigue;
    LinearLayout llEcgrecordHrvDetailIndex;
    TextView ecgHealthDesc;
    TextView tvDoctorAnalyze;
    TextView tvDoctorAnalyzeContent;
    RelativeLayout rlDoctorAnalyze;
    FrameLayout flDoctorAnalyze;
    TextView tvDoctorAq;
    TextView tvDoctorQaContent;
    RelativeLayout rlDoctorQa;
    FrameLayout flDoctorQa;

    /**
     * Opened in init and closed in onDestroy. Worker threads open their own instances (see syncId
     * and deleteRecord), because Realm objects are confined to the thread that loaded them.
     */
    private Realm mRealm;
    private ECGRecord mRecord;
    private long mStartTime;
    private HrvInfo mHrvInfo;
    /**
     * Server id, -1 until known; showDoctorState updates it, and the doctor requests and deletion
     * use it.
     */
    private long mSyncId = -1;
    /** Seconds. */
    private int mDuration;
    /**
     * Timestamps and values of the positive heart rates, kept index-aligned with mHrValues.
     */
    private final List<Long> mHrTimes = new ArrayList<>();
    private final List<Integer> mHrValues = new ArrayList<>();
    /**
     * The whole wave read from the record's file; second s starts at index s * SAMPLE_RATE.
     */
    private int[] mSamples;
    private List<ECGMark> mMarks;
    /**
     * mHrvScore, mFatigue and mHealthIndex all lie in 0..100.
     */
    private int mHrvScore;
    private int mFatigue;
    private int mHealthIndex;
    private boolean mHrvValid;
    /** Questions exist only under a requested analysis. */
    private boolean mCanAsk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_record;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Defaults to 0; if no record has that start time, the screen closes below.
        mStartTime = getIntent().getLongExtra(EXTRA_START_TIME, 0);
        mHrvInfo = (HrvInfo) getIntent().getSerializableExtra(EXTRA_HRVINFO);
        // The analysis marks arrive through the shared list, filled just before this screen opens.
        mMarks = new ArrayList<>(GlobalData.sEcgMarkList);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.ecg_record_detail_title);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.nav_btn_delete) {
            @Override
            public void performAction(View view) {
                showDeleteDialog();
            }
        });

        mRealm = Realm.getDefaultInstance();
        mRecord = mRealm.where(ECGRecord.class).equalTo("startTime", mStartTime).findFirst();
        if (mRecord == null) {
            ToastUtils.show(R.string.ecg_record_not_found);
            // finish does not end init, so the return skips all the setup that needs the record.
            finish();
            return;
        }
        mSyncId = mRecord.getSyncId();
        // Zero and negative rates are dropped so they neither lower the minimum and average nor
        // show as the current rate.
        for (HeartRate heartRate : mRecord.getHeartRates()) {
            if (heartRate.getValue() > 0) {
                mHrTimes.add(heartRate.getTimestamp());
                mHrValues.add(heartRate.getValue());
            }
        }
        mSamples = readSamples(mRecord.getFilePath(), Integer.MAX_VALUE);
        // A stored duration of 0 or less is replaced by the wave length in whole seconds; for
        // example, at a rate of 256, 7680 samples give 30 s.
        mDuration = mRecord.getDuration() > 0 ? mRecord.getDuration() : mSamples.length / SAMPLE_RATE;

        showHeartRates();
        showTime();
        mEcgChartView.setNoDataText(getString(R.string.ecg_wave_no_data));
        mEcgChartView.getAxisLeft().setEnabled(false);
        mEcgMakerView.setNoDataText("");
        mEcgMakerView.getXAxis().setEnabled(false);
        mEcgMakerView.getAxisLeft().setEnabled(false);
        // Every bubble is plotted at y = 0, which this -1..1 range centres vertically.
        mEcgMakerView.getAxisLeft().setAxisMinimum(-1f);
        mEcgMakerView.getAxisLeft().setAxisMaximum(1f);
        mSportStatusView.setSportStatusChangeListener(type -> {
            if (mSportStatusTextView != null) {
                mSportStatusTextView.setType(type);
            }
        });
        // The status timeline runs from the start to the start plus the duration in milliseconds;
        // 1000L keeps the multiplication in long.
        mSportStatusView.initialize(mRecord.getgStatuses(), mStartTime, mStartTime + mDuration * 1000L);
        mEcgHrChartView.setData(mHrValues);
        // One seek step per second of the record.
        mSeekBar.setMax(mDuration);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shows second 0 before any seeking, so the wave and the current rate are filled when the
        // screen opens.
        showPosition(0);
        showArrhythmia();
        showHrvAndHealth();
        flDoctorAnalyze.setOnClickListener(v -> askForAnalysis());
        flDoctorQa.setOnClickListener(v -> askQuestion());
        rlDoctorQa.setOnClickListener(v -> {
            // Taps on the questions row open the questions screen only after showDoctorState has
            // found a status that allows asking.
            if (mCanAsk) {
                EcgQaDetailActivity.jump2EcgQaDetailActivity(this, mSyncId);
            }
        });
        tvDoctorAnalyze.setText(R.string.ecg_loading);
        tvDoctorAq.setText(R.string.ecg_loading);
        // Both ask buttons stay hidden until showDoctorState decides from the server state.
        flDoctorAnalyze.setVisibility(View.GONE);
        flDoctorQa.setVisibility(View.GONE);
        refreshDoctorState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the questions screen: the doctor's answers may have changed.
        refreshDoctorState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null) {
            mRealm.close();
        }
    }

    /** Highest, lowest and average (truncated, as the record list shows it) of the heart rates. */
    private void showHeartRates() {
        if (mHrValues.isEmpty()) {
            mTvHightestHr.setText(R.string.ecg_no_value);
            mTvLowestHr.setText(R.string.ecg_no_value);
            mTvAvgHr.setText(R.string.ecg_no_value);
            return;
        }
        // For example, rates 72, 80 and 75 give max 80, min 72 and average 227 / 3 = 75 in integer
        // division.
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, sum = 0;
        for (int value : mHrValues) {
            max = Math.max(max, value);
            min = Math.min(min, value);
            sum += value;
        }
        mTvHightestHr.setText(String.valueOf(max));
        mTvLowestHr.setText(String.valueOf(min));
        mTvAvgHr.setText(String.valueOf(sum / mHrValues.size()));
    }

    private void showTime() {
        mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(mStartTime)));
        // The duration is split into hours, minutes and seconds; for example, 3725 s shows 01, 02
        // and 05.
        mTvHour.setText(String.format(Locale.getDefault(), "%02d", mDuration / 3600));
        mTvMin.setText(String.format(Locale.getDefault(), "%02d", mDuration % 3600 / 60));
        mTvSec.setText(String.format(Locale.getDefault(), "%02d", mDuration % 60));
    }

    /**
     * Shows the record at the given second: the wave window starting there (kept inside the
     * record) with its marks, the heart rate in effect then and the sport status.
     */
    private void showPosition(int second) {
        // The window start is clamped so a full window fits: with 30 s of samples, second 28 shows
        // 25..30; with under 5 s of samples, the window starts at 0.
        showWaveWindow(Math.max(0, Math.min(second, mSamples.length / SAMPLE_RATE - WAVE_WINDOW_SECONDS)));
        long time = mStartTime + second * 1000L;
        int index = -1;
        // Index 0 is always taken, and the scan stops at the first later timestamp. A time before
        // the first rate therefore still shows the first rate, and an empty list shows the "none"
        // text.
        for (int i = 0; i < mHrTimes.size() && (i == 0 || mHrTimes.get(i) <= time); i++) {
            index = i;
        }
        mTvRealtimeHr.setText(index >= 0 ? getString(R.string.ecg_realtime_hr, mHrValues.get(index)) : getString(R.string.ecg_realtime_hr_none));
        // The charts get progress as a fraction of the duration, for example second 15 of 60 gives
        // 0.25; a zero duration gives 0 without dividing.
        float percent = mDuration > 0 ? second / (float) mDuration : 0f;
        mSportStatusView.setProgressPercent(percent);
        mEcgHrChartView.setProgressPercent(percent);
    }

    private void showWaveWindow(int from) {
        // With no samples, both charts are cleared instead of being given empty data sets.
        if (mSamples.length == 0) {
            mEcgChartView.clear();
            mEcgMakerView.clear();
            return;
        }
        int to = from + WAVE_WINDOW_SECONDS;
        List<Entry> points = new ArrayList<>();
        // Sample indices of the window, cut off at the end of the wave; x is in seconds to match
        // the from..to axis.
        for (int i = from * SAMPLE_RATE; i < Math.min(mSamples.length, to * SAMPLE_RATE); i++) {
            points.add(new Entry(i / (float) SAMPLE_RATE, mSamples[i]));
        }
        LineDataSet wave = new LineDataSet(points, "ECG");
        wave.setColor(Color.BLACK);
        CombinedData data = new CombinedData();
        data.setData(new LineData(wave));
        // The axis is fixed to the full window so the scale stays the same when the last window is
        // short.
        mEcgChartView.getXAxis().setAxisMinimum(from);
        mEcgChartView.getXAxis().setAxisMaximum(to);
        mEcgChartView.setData(data);

        // One bubble per mark in the window, labelled with its type; normal beats green, others red.
        List<BubbleEntry> normal = new ArrayList<>();
        List<BubbleEntry> abnormal = new ArrayList<>();
        for (ECGMark mark : mMarks) {
            // A mark's position is a sample index, converted to seconds for comparison with the
            // window; both ends of the window are included.
            float x = mark.getPosition() / (float) SAMPLE_RATE;
            if (x >= from && x <= to) {
                (mark.getType() == Constants.EcgWaveMarker.N ? normal : abnormal).add(new BubbleEntry(x, 0f, 18f, mark.getType().name()));
            }
        }
        // Two separate sets keep each class's colour, even when one of them is empty.
        BubbleDataSet normalSet = new BubbleDataSet(normal, getString(R.string.ecg_marker_N));
        normalSet.setColor(Constants.COLOR_ECG_GREEN);
        normalSet.setDrawValues(true);
        BubbleDataSet abnormalSet = new BubbleDataSet(abnormal, getString(R.string.ecg_arrhythmia));
        abnormalSet.setColor(Constants.COLOR_ECG_RED);
        abnormalSet.setDrawValues(true);
        mEcgMakerView.getXAxis().setAxisMinimum(from);
        mEcgMakerView.getXAxis().setAxisMaximum(to);
        mEcgMakerView.setData(new BubbleData(normalSet, abnormalSet));
    }

    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mRlHrChartContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /** A cell per beat type found, and a line per irregular type with its count and first time. */
    private void showArrhythmia() {
        // Counts and first positions are indexed by the enum ordinal.
        Constants.EcgWaveMarker[] types = Constants.EcgWaveMarker.values();
        int[] counts = new int[types.length];
        int[] firstSecond = new int[types.length];
        for (ECGMark mark : mMarks) {
            // Post-increment: only the first mark of each type sees 0, so only its second is kept.
            if (counts[mark.getType().ordinal()]++ == 0) {
                firstSecond[mark.getType().ordinal()] = mark.getPosition() / SAMPLE_RATE;
            }
        }
        mGlArrhythmia.removeAllViews();
        int abnormal = 0;
        StringBuilder detail = new StringBuilder();
        for (Constants.EcgWaveMarker type : types) {
            int count = counts[type.ordinal()];
            if (count == 0) {
                continue;
            }
            // Every type other than N and S uses the V name.
            int nameId = type == Constants.EcgWaveMarker.N ? R.string.ecg_marker_N
                    : type == Constants.EcgWaveMarker.S ? R.string.ecg_marker_S : R.string.ecg_marker_V;
            TextView cell = new TextView(this);
            cell.setTextColor(type == Constants.EcgWaveMarker.N ? getResources().getColor(R.color.ecg_accent) : Constants.COLOR_ECG_RED);
            cell.setText(getString(R.string.ecg_arrhythmia_count, getString(nameId), count));
            mGlArrhythmia.addView(cell);
            // Only types other than N count towards the irregular total and get a detail line.
            if (type != Constants.EcgWaveMarker.N) {
                abnormal += count;
                int second = firstSecond[type.ordinal()];
                // The first time is shown as minutes:seconds, for example second 125 gives 2:05;
                // every line after the first begins with a newline.
                detail.append(detail.length() > 0 ? "\n" : "").append(getString(R.string.ecg_arrhythmia_detail_line,
                        getString(nameId), count, String.format(Locale.getDefault(), "%d:%02d", second / 60, second % 60)));
            }
        }
        // No marks at all is shown as no analysis, which is kept apart from a result with no
        // irregular beats.
        if (mMarks.isEmpty()) {
            mTvWhichArrhythmia.setText(R.string.ecg_arrhythmia_no_data);
            mTvArrhythmiaDetail.setText(R.string.ecg_arrhythmia_no_data);
        } else if (abnormal == 0) {
            mTvWhichArrhythmia.setText(R.string.ecg_arrhythmia_none);
            mTvArrhythmiaDetail.setText(R.string.ecg_arrhythmia_none_detail);
        } else {
            mTvWhichArrhythmia.setText(getString(R.string.ecg_arrhythmia_found, abnormal));
            mTvArrhythmiaDetail.setText(detail);
        }
    }

    void showArrhythmiaDetail(View view) {
        mTvArrhythmiaDetail.setVisibility(mTvArrhythmiaDetail.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /*
     * From the averaged HRV, all 0..100: HRV score = SDNN / 50 ms * 100; fatigue = 100 - RMSSD /
     * 40 ms * 100 (or as the user corrected it); health index = (HRV score + 100 - fatigue) / 2.
     * Without HRV the record's stored health index is shown and fatigue cannot be judged.
     */
    private static int healthIndex(int hrvScore, int fatigue) {
        // For example, an HRV score of 80 and fatigue of 40 give (80 + 60) / 2 = 70; the float
        // division lets halves round up, so 79 and 40 give 69.5, which rounds to 70.
        return clamp(Math.round((hrvScore + (100 - fatigue)) / 2f));
    }

    private static int clamp(long value) {
        // Bounds the value to 0..100 before narrowing it to int.
        return (int) Math.max(0, Math.min(100, value));
    }

    private void showHrvAndHealth() {
        // No HrvInfo, or an SDNN of 0 or less, counts as no HRV.
        mHrvValid = mHrvInfo != null && mHrvInfo.getSDNN() > 0;
        // The stored health index is 0 or less when it has never been derived or corrected.
        mHealthIndex = mRecord.getHealthIndex();
        if (mHrvValid) {
            // For example, an SDNN of 40 ms gives 80, and 60 ms gives 120, which is clamped to
            // 100.
            mHrvScore = clamp(Math.round(mHrvInfo.getSDNN() * 100 / 50));
            // A stored fatigue is kept as it is, since rectifyFatigueResult may have saved a
            // corrected value.
            mFatigue = mRecord.getmFatigue();
            // Not derived (or corrected) before: derive and store it.
            if (mHealthIndex <= 0) {
                // For example, an RMSSD of 30 ms gives 100 - 75 = 25; anything above 40 ms goes
                // negative and is clamped to 0.
                mFatigue = clamp(Math.round(100 - mHrvInfo.getRMSSD() * 100 / 40));
                mHealthIndex = healthIndex(mHrvScore, mFatigue);
                // Saving also sets result 2, so the caller learns of the derived index even if the
                // user changes nothing.
                saveHealth();
            }
            // 80 and above is good, 60..79 is fair and below 60 is low; the icon uses the same
            // bands.
            mTvHrvStatus.setText(mHrvScore >= 80 ? R.string.ecg_hrv_status_good
                    : mHrvScore >= 60 ? R.string.ecg_hrv_status_fair : R.string.ecg_hrv_status_low);
            mIvHrvStatus.setImageResource(mHrvScore >= 80 ? R.drawable.ecg_hrv_status_good
                    : mHrvScore >= 60 ? R.drawable.ecg_hrv_status_fair : R.drawable.ecg_hrv_status_low);
            // rows and values are parallel arrays, and each string formats the value at the same
            // index.
            int[] rows = {R.string.ecg_hrv_sdnn, R.string.ecg_hrv_rmssd, R.string.ecg_hrv_pnn50, R.string.ecg_hrv_lf,
                    R.string.ecg_hrv_hf, R.string.ecg_hrv_lfhf, R.string.ecg_hrv_tp};
            double[] values = {mHrvInfo.getSDNN(), mHrvInfo.getRMSSD(), mHrvInfo.getPNN50(), mHrvInfo.getLF(),
                    mHrvInfo.getHF(), mHrvInfo.getLFHF(), mHrvInfo.getTP()};
            for (int i = 0; i < rows.length; i++) {
                TextView row = new TextView(this);
                row.setText(getString(rows[i], values[i]));
                mLlHRVDetails.addView(row);
            }
        } else {
            mTvHrvStatus.setText(R.string.ecg_hrv_no_data);
        }
        mIvHrvStatus.setVisibility(mHrvValid ? View.VISIBLE : View.GONE);
        mTvHrvDetailIndex.setVisibility(mHrvValid ? View.VISIBLE : View.GONE);
        rlFatigue.setVisibility(mHrvValid ? View.VISIBLE : View.GONE);
        tvFatigueInvalid.setVisibility(mHrvValid ? View.GONE : View.VISIBLE);
        showHealth();
    }

    private void showHealth() {
        pbarEcgrecordHealthIndex.setProgress(mHealthIndex);
        // Without HRV, a stored index above 0 is still described; the no-data text appears only
        // when both are missing.
        if (!mHrvValid && mHealthIndex <= 0) {
            ecgHealthDesc.setText(R.string.ecg_health_no_data);
        } else {
            ecgHealthDesc.setText(getString(mHealthIndex >= 80 ? R.string.ecg_health_desc_good
                    : mHealthIndex >= 60 ? R.string.ecg_health_desc_fair : R.string.ecg_health_desc_poor, mHealthIndex));
        }
        // The fatigue text is set only with HRV; otherwise showHrvAndHealth hides its section.
        if (mHrvValid) {
            String[] levels = getResources().getStringArray(R.array.ecg_fatigue_levels);
            mTvRectifyFatigueResult.setText(getString(R.string.ecg_fatigue_value, levels[fatigueLevel()]));
        }
    }

    /** 0..100 fatigue to one of the FATIGUE_LEVELS levels. */
    private int fatigueLevel() {
        // Dividing by 101 maps 0..100 onto four levels with 100 still in the top one: 0..25 gives
        // 0, 26..50 gives 1, 51..75 gives 2 and 76..100 gives 3.
        return Math.min(FATIGUE_LEVELS - 1, mFatigue * FATIGUE_LEVELS / 101);
    }

    void showHrvDetail() {
        // Toggles the detail rows and switches the link text between show and hide.
        boolean show = mLlHRVDetails.getVisibility() != View.VISIBLE;
        mLlHRVDetails.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvHrvDetailIndex.setText(show ? R.string.ecg_hrv_hide_detail : R.string.ecg_hrv_show_detail);
    }

    void rectifyFatigueResult(View view) {
        if (!mHrvValid) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.ecg_fatigue_correct_title)
                .setSingleChoiceItems(R.array.ecg_fatigue_levels, fatigueLevel(), (dialog, which) -> {
                    dialog.dismiss();
                    // A chosen level becomes an even step of 100: levels 0..3 give 0, 33, 67 and
                    // 100, and fatigueLevel maps each back to the same level.
                    mFatigue = Math.round(which * 100f / (FATIGUE_LEVELS - 1));
                    mHealthIndex = healthIndex(mHrvScore, mFatigue);
                    saveHealth();
                    // The HRV score does not change, so only the health part is redrawn.
                    showHealth();
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /** Stores fatigue and health index on the record and tells the caller (result 2). */
    private void saveHealth() {
        // Realm writes must run in a transaction; mRecord is a managed object, so setting its
        // fields here updates the stored record.
        mRealm.executeTransaction(realm -> {
            mRecord.setmFatigue(mFatigue);
            mRecord.setHealthIndex(mHealthIndex);
        });
        // Each save replaces the result, so the caller receives the last index.
        setResult(2, new Intent().putExtra(EXTRA_START_TIME, mStartTime).putExtra(EXTRA_HEALTH_INDEX, mHealthIndex));
    }

    /**
     * On a worker thread: uploads the record (with the HRV) if the server does not have it yet,
     * then reads the doctor's analysis and answers for it.
     */
    private void refreshDoctorState() {
        // Null when init closed the screen because the record was missing.
        if (mRecord == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Reads the stored record rather than mRecord, which cannot be used on this
                // thread, and sees any server id the upload has written.
                if (syncId() < 0) {
                    EcgNetWorkUtils.commitSingleRecord(mStartTime, mHrvInfo);
                }
                long syncId = syncId();
                // If the record is still unsynced after the upload attempt, results stay null and
                // showDoctorState receives -1.
                ArrayList<DiagnoseInfoListResult> results = syncId >= 0
                        ? EcgNetWorkUtils.handleSyncEcgDiagnoseFromServer(syncId) : null;
                runOnUiThread(() -> showDoctorState(syncId, results));
            }
        }.start();
    }

    /** The record's server id, or -1 while it is not synced. */
    private long syncId() {
        // Opens and closes its own Realm instance so it can run on a worker thread.
        Realm realm = Realm.getDefaultInstance();
        ECGRecord record = realm.where(ECGRecord.class).equalTo("startTime", mStartTime).findFirst();
        long syncId = record != null && record.isSync() ? record.getSyncId() : -1;
        realm.close();
        return syncId;
    }

    private void showDoctorState(long syncId, List<DiagnoseInfoListResult> results) {
        // The views are null once the activity is destroyed and unbound.
        if (tvDoctorAnalyze == null) {
            return;
        }
        mSyncId = syncId;
        Constants.DoctorStatus status = GlobalData.calcDoctorStatus(results, syncId);
        // waitingForAnalysis and askDoctor allow questions, askToAnalyze shows the analysis
        // button, onTheData shows the not-uploaded text, and any other status shows that there is
        // no analysis.
        mCanAsk = status == Constants.DoctorStatus.waitingForAnalysis || status == Constants.DoctorStatus.askDoctor;
        flDoctorAnalyze.setVisibility(status == Constants.DoctorStatus.askToAnalyze ? View.VISIBLE : View.GONE);
        flDoctorQa.setVisibility(mCanAsk ? View.VISIBLE : View.GONE);
        tvDoctorAnalyzeContent.setVisibility(View.GONE);
        tvDoctorQaContent.setVisibility(View.GONE);
        if (status == Constants.DoctorStatus.onTheData) {
            tvDoctorAnalyze.setText(R.string.ecg_doctor_not_uploaded);
            tvDoctorAq.setText(R.string.ecg_doctor_not_uploaded);
        } else if (!mCanAsk) {
            tvDoctorAnalyze.setText(R.string.ecg_doctor_analyze_none);
            tvDoctorAq.setText(R.string.ecg_doctor_qa_need_analysis);
        } else {
            DiagnoseInfoListResult result = GlobalData.getDiagnoseInfoListResultById(results, syncId);
            DiagnoseInfoListResult.DiagnoseBean diagnose = result.getDiagnose();
            // An empty result text is shown as an analysis still being awaited; otherwise its time
            // and content are shown.
            if (TextUtils.isEmpty(diagnose.getResult())) {
                tvDoctorAnalyze.setText(R.string.ecg_doctor_analyze_waiting);
            } else {
                tvDoctorAnalyze.setText(getString(R.string.ecg_doctor_analyze_done,
                        DateUtils.getDateTimeFromMillisecond(diagnose.getDiagnosetime())));
                tvDoctorAnalyzeContent.setText(diagnose.getResult());
                tvDoctorAnalyzeContent.setVisibility(View.VISIBLE);
            }
            // The questions summary is filled only under a status that allows asking.
            showQuestions(result.getQa());
        }
    }

    private void showQuestions(List<DiagnoseInfoListResult.QaBean> qaList) {
        // A summary only: it counts the questions asked and answered, and shows the answer with
        // the latest answer time.
        if (qaList.isEmpty()) {
            tvDoctorAq.setText(R.string.ecg_doctor_qa_none);
            return;
        }
        int answered = 0;
        DiagnoseInfoListResult.QaBean latest = null;
        for (DiagnoseInfoListResult.QaBean qa : qaList) {
            if (!TextUtils.isEmpty(qa.getAnswer())) {
                answered++;
                // The latest entry is chosen by answer time among answered entries only; if none
                // is answered, the waiting text appears.
                if (latest == null || qa.getAnswertime() > latest.getAnswertime()) {
                    latest = qa;
                }
            }
        }
        tvDoctorAq.setText(getString(R.string.ecg_doctor_qa_count, qaList.size(), answered));
        tvDoctorQaContent.setText(latest == null ? getString(R.string.ecg_qa_waiting)
                : getString(R.string.ecg_qa_answer, latest.getAnswer()));
        tvDoctorQaContent.setVisibility(View.VISIBLE);
    }

    private void askForAnalysis() {
        // The analysis request accepts an empty description, while a question must not be empty.
        showInputDialog(R.string.ecg_doctor_analyze_ask, R.string.ecg_doctor_analyze_desc_hint, true, text -> {
            SendDiagnoseResult result = EcgNetWorkUtils.commitForDoctor(mSyncId, text);
            // Both requests report back through onDoctorRequestDone in the same form: success, the
            // server's message and the success text.
            onDoctorRequestDone(result != null && result.request, result == null ? null : result.message, R.string.ecg_doctor_analyze_sent);
        });
    }

    private void askQuestion() {
        showInputDialog(R.string.ecg_doctor_qa_ask, R.string.ecg_qa_hint, false, text -> {
            SendEcgQaResult result = EcgNetWorkUtils.commitQuestion(mSyncId, text);
            onDoctorRequestDone(result != null && result.request, result == null ? null : result.message, R.string.ecg_qa_sent);
        });
    }

    /** Called on the worker thread when a request to the doctor has been answered. */
    private void onDoctorRequestDone(boolean ok, String message, int okText) {
        // Called from the worker thread, so the toast and the refresh are posted to the main
        // thread.
        runOnUiThread(() -> {
            if (ok) {
                ToastUtils.show(okText);
                // Reloading the doctor state shows the new request or question.
                refreshDoctorState();
            } else {
                ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.ecg_request_failed) : message);
            }
        });
    }

    private interface TextListener {
        /** Runs on a worker thread. */
        void onText(String text);
    }

    private void showInputDialog(int title, int hint, boolean emptyAllowed, TextListener listener) {
        // The input field is created for each dialog, so no text carries over between dialogs.
        EditText input = new EditText(this);
        input.setHint(hint);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (!emptyAllowed && TextUtils.isEmpty(text)) {
                        ToastUtils.show(R.string.ecg_qa_empty_question);
                    } else {
                        // The network call runs off the main thread, and its outcome comes back
                        // through onDoctorRequestDone.
                        new Thread(() -> listener.onText(text)).start();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void showDeleteDialog() {
        // Confirming starts deleteRecord on a new thread, since it may call the server.
        new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_delete_ecg_record))
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), v -> new Thread(this::deleteRecord).start())
                .build();
    }

    /**
     * On a worker thread: deletes the record on the server (when it has been uploaded), then here
     * with its file, and returns result 1.
     */
    private void deleteRecord() {
        // An unsynced record (id -1) is only deleted locally; a synced one is deleted locally only
        // after the server delete succeeds.
        boolean ok = mSyncId < 0 || EcgNetWorkUtils.deleteEcgRecordById(mSyncId, mStartTime);
        if (ok) {
            // This worker thread needs its own Realm instance, separate from mRealm.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(db -> {
                RealmResults<ECGRecord> results = db.where(ECGRecord.class).equalTo("startTime", mStartTime).findAll();
                // The wave file is deleted before the rows, while its path can still be read.
                if (results.size() > 0 && !TextUtils.isEmpty(results.get(0).getFilePath())) {
                    FileUtils.deleteFile(new File(results.get(0).getFilePath()));
                }
                results.deleteAllFromRealm();
            });
            realm.close();
        }
        runOnUiThread(() -> {
            if (ok) {
                // Result 1 with the start time tells the caller which record is gone.
                setResult(1, new Intent().putExtra(EXTRA_START_TIME, mStartTime));
                finish();
            } else {
                // When the delete fails, the record stays and a toast is shown.
                ToastUtils.show(R.string.delete_action);
            }
        });
    }
}
