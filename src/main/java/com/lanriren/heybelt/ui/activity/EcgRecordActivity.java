package com.lanriren.heybelt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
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
import com.lanriren.heybelt.util.BytesUtils;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.ToastUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One ECG record: heart rates, start and duration, the wave with the analysis marks and a seek
 * bar through it, the heart-rate chart, the sport status over time, the arrhythmia counts, the HRV,
 * the health index and fatigue (which the user may correct), and the doctor's analysis and
 * questions. Its views are bound by the shipped EcgRecordActivity_ViewBinding.
 * <p>
 * Results: 1 when the record was deleted, 2 when its health index changed; the data always
 * carries EXTRA_START_TIME, and for 2 also EXTRA_HEALTH_INDEX.
 */
public class EcgRecordActivity extends BaseActivity {

    public static final String EXTRA_START_TIME = "extra_start_time";
    public static final String EXTRA_HRVINFO = "extra_hrvinfo";
    public static final String EXTRA_HEALTH_INDEX = "extra_health_index";

    static final int RESULT_DELETED = 1;
    static final int RESULT_HEALTH_INDEX_CHANGED = 2;

    /** The belt's ECG: 16-bit samples at 250 Hz. */
    private static final int SAMPLE_RATE = 250;
    /** Seconds of wave shown at once. */
    private static final int WAVE_WINDOW_SECONDS = 5;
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

    private Realm mRealm;
    private ECGRecord mRecord;
    private long mStartTime;
    private HrvInfo mHrvInfo;
    private long mSyncId = -1;
    /** Record length in seconds. */
    private int mDuration;
    private final List<Long> mHrTimes = new ArrayList<>();
    private final List<Integer> mHrValues = new ArrayList<>();
    private int[] mSamples = new int[0];
    private List<ECGMark> mMarks = new ArrayList<>();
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
        mStartTime = getIntent().getLongExtra(EXTRA_START_TIME, 0);
        mHrvInfo = (HrvInfo) getIntent().getSerializableExtra(EXTRA_HRVINFO);
        // The analysis marks arrive through the shared list, filled just before this screen opens.
        mMarks = new ArrayList<>(GlobalData.sEcgMarkList);
        initTitleBar();

        mRealm = Realm.getDefaultInstance();
        mRecord = mRealm.where(ECGRecord.class).equalTo("startTime", mStartTime).findFirst();
        if (mRecord == null) {
            ToastUtils.show(R.string.ecg_record_not_found);
            finish();
            return;
        }
        mSyncId = mRecord.getSyncId();
        RealmList<HeartRate> heartRates = mRecord.getHeartRates();
        for (int i = 0; i < heartRates.size(); i++) {
            HeartRate heartRate = heartRates.get(i);
            if (heartRate.getValue() > 0) {
                mHrTimes.add(heartRate.getTimestamp());
                mHrValues.add(heartRate.getValue());
            }
        }
        mSamples = readSamples(mRecord.getFilePath());
        mDuration = mRecord.getDuration() > 0 ? mRecord.getDuration() : mSamples.length / SAMPLE_RATE;

        showHeartRates();
        showTime();
        initWave();
        initSportStatus();
        mEcgHrChartView.setData(mHrValues);
        initSeekBar();
        showArrhythmia();
        showHrvAndHealth();
        initDoctorSections();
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

    private void initTitleBar() {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.ecg_record_detail_title);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.nav_btn_delete) {
            @Override
            public void performAction(View view) {
                showDeleteDialog();
            }
        });
    }

    // ---------------------------------------------------------------- heart rate, time

    private void showHeartRates() {
        if (mHrValues.isEmpty()) {
            mTvHightestHr.setText(R.string.ecg_no_value);
            mTvLowestHr.setText(R.string.ecg_no_value);
            mTvAvgHr.setText(R.string.ecg_no_value);
            return;
        }
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, sum = 0;
        for (int value : mHrValues) {
            max = Math.max(max, value);
            min = Math.min(min, value);
            sum += value;
        }
        mTvHightestHr.setText(String.valueOf(max));
        mTvLowestHr.setText(String.valueOf(min));
        mTvAvgHr.setText(String.valueOf(Math.round(sum / (float) mHrValues.size())));
    }

    private void showTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mTvTime.setText(sdf.format(new Date(mStartTime)));
        mTvHour.setText(String.format(Locale.getDefault(), "%02d", mDuration / 3600));
        mTvMin.setText(String.format(Locale.getDefault(), "%02d", mDuration % 3600 / 60));
        mTvSec.setText(String.format(Locale.getDefault(), "%02d", mDuration % 60));
    }

    /**
     * @return the heart rate in effect at the given second of the record, or -1 if none is known
     */
    private int heartRateAt(int second) {
        if (mHrValues.isEmpty()) {
            return -1;
        }
        long time = mStartTime + second * 1000L;
        int index = 0;
        for (int i = 0; i < mHrTimes.size() && mHrTimes.get(i) <= time; i++) {
            index = i;
        }
        return mHrValues.get(index);
    }

    // ---------------------------------------------------------------- wave, marks, seek

    /**
     * Reads the record file: 16-bit samples, in the byte order the upload reads them.
     */
    private int[] readSamples(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return new int[0];
        }
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
        } catch (IOException e) {
            return new int[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        int[] samples = new int[bytes.length / 2];
        for (int j = 0; j < samples.length; j++) {
            samples[j] = BytesUtils.bytesToShort(new byte[]{bytes[2 * j], bytes[2 * j + 1]});
        }
        return samples;
    }

    private void initWave() {
        IAxisValueFormatter secondsFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int seconds = Math.round(value);
                return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
            }
        };
        mEcgChartView.setNoDataText(getString(R.string.ecg_wave_no_data));
        mEcgChartView.getXAxis().setDrawGridLines(false);
        mEcgChartView.getXAxis().setValueFormatter(secondsFormatter);
        mEcgChartView.getAxisLeft().setEnabled(false);
        // A fixed amplitude range keeps the wave's scale while seeking.
        if (mSamples.length > 0) {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int sample : mSamples) {
                min = Math.min(min, sample);
                max = Math.max(max, sample);
            }
            mEcgChartView.getAxisLeft().setAxisMinimum(min);
            mEcgChartView.getAxisLeft().setAxisMaximum(max > min ? max : min + 1);
        }
        mEcgMakerView.setNoDataText("");
        mEcgMakerView.getXAxis().setEnabled(false);
        mEcgMakerView.getAxisLeft().setEnabled(false);
        mEcgMakerView.getAxisLeft().setAxisMinimum(-1f);
        mEcgMakerView.getAxisLeft().setAxisMaximum(1f);
    }

    private void initSeekBar() {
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
        mSeekBar.setProgress(0);
        showPosition(0);
    }

    /**
     * Shows the record at the given second: the wave window starting there (kept inside the
     * record), its marks, the heart rate and the sport status at that moment.
     */
    private void showPosition(int second) {
        int waveSeconds = mSamples.length / SAMPLE_RATE;
        int windowStart = Math.max(0, Math.min(second, waveSeconds - WAVE_WINDOW_SECONDS));
        showWaveWindow(windowStart);

        int hr = heartRateAt(second);
        mTvRealtimeHr.setText(hr > 0 ? getString(R.string.ecg_realtime_hr, hr) : getString(R.string.ecg_realtime_hr_none));
        float percent = mDuration > 0 ? second / (float) mDuration : 0f;
        mSportStatusView.setProgressPercent(percent);
        mEcgHrChartView.setProgressPercent(percent);
    }

    private void showWaveWindow(int windowStart) {
        if (mSamples.length == 0) {
            mEcgChartView.clear();
            mEcgMakerView.clear();
            return;
        }
        float from = windowStart;
        float to = windowStart + WAVE_WINDOW_SECONDS;
        int first = windowStart * SAMPLE_RATE;
        int last = Math.min(mSamples.length, first + WAVE_WINDOW_SECONDS * SAMPLE_RATE);
        List<Entry> points = new ArrayList<>(last - first);
        for (int i = first; i < last; i++) {
            points.add(new Entry(i / (float) SAMPLE_RATE, mSamples[i]));
        }
        LineDataSet wave = new LineDataSet(points, "ECG");
        wave.setColor(Color.BLACK);
        wave.setLineWidth(1.2f);
        CombinedData data = new CombinedData();
        data.setData(new LineData(wave));
        mEcgChartView.getXAxis().setAxisMinimum(from);
        mEcgChartView.getXAxis().setAxisMaximum(to);
        mEcgChartView.setData(data);
        mEcgChartView.invalidate();

        // One bubble per mark in the window, labelled with its type; normal beats green, others red.
        List<BubbleEntry> normal = new ArrayList<>();
        List<BubbleEntry> abnormal = new ArrayList<>();
        for (ECGMark mark : mMarks) {
            float x = markSecond(mark);
            Constants.EcgWaveMarker type = mark.getType();
            if (x < from || x > to || type == null) {
                continue;
            }
            BubbleEntry entry = new BubbleEntry(x, 0f, 18f, type.name());
            if (type == Constants.EcgWaveMarker.N) {
                normal.add(entry);
            } else {
                abnormal.add(entry);
            }
        }
        BubbleDataSet normalSet = new BubbleDataSet(normal, getString(R.string.ecg_marker_N));
        normalSet.setColor(Constants.COLOR_ECG_GREEN);
        normalSet.setDrawValues(true);
        BubbleDataSet abnormalSet = new BubbleDataSet(abnormal, getString(R.string.ecg_arrhythmia));
        abnormalSet.setColor(Constants.COLOR_ECG_RED);
        abnormalSet.setDrawValues(true);
        mEcgMakerView.getXAxis().setAxisMinimum(from);
        mEcgMakerView.getXAxis().setAxisMaximum(to);
        mEcgMakerView.setData(new BubbleData(normalSet, abnormalSet));
        mEcgMakerView.invalidate();
    }

    /** The second of the record at which the mark sits. */
    private static float markSecond(ECGMark mark) {
        return mark.getPosition() / (float) SAMPLE_RATE;
    }

    // ---------------------------------------------------------------- sport status, HR chart

    private void initSportStatus() {
        mSportStatusView.setSportStatusChangeListener(new SportStatusView.SportStatusChangeListener() {
            @Override
            public void onStatusChange(Constants.StateType stateType) {
                if (mSportStatusTextView != null) {
                    mSportStatusTextView.setType(stateType);
                }
            }
        });
        mSportStatusView.initialize(mRecord.getgStatuses(), mStartTime, mStartTime + mDuration * 1000L);
    }

    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mRlHrChartContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- arrhythmia

    private void showArrhythmia() {
        Constants.EcgWaveMarker[] types = Constants.EcgWaveMarker.values();
        int[] counts = new int[types.length];
        float[] firstSecond = new float[types.length];
        for (ECGMark mark : mMarks) {
            Constants.EcgWaveMarker type = mark.getType();
            if (type == null) {
                continue;
            }
            if (counts[type.ordinal()]++ == 0) {
                firstSecond[type.ordinal()] = markSecond(mark);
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
            String name = markerName(type);
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(4, 8, 4, 8);
            cell.setTextColor(type == Constants.EcgWaveMarker.N ? getResources().getColor(R.color.ecg_accent) : Constants.COLOR_ECG_RED);
            cell.setText(getString(R.string.ecg_arrhythmia_count, name, count));
            mGlArrhythmia.addView(cell);
            if (type != Constants.EcgWaveMarker.N) {
                abnormal += count;
                if (detail.length() > 0) {
                    detail.append('\n');
                }
                int second = (int) firstSecond[type.ordinal()];
                detail.append(getString(R.string.ecg_arrhythmia_detail_line, name, count,
                        String.format(Locale.getDefault(), "%d:%02d", second / 60, second % 60)));
            }
        }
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

    /** The analysis gives N, S and V; any other letter is shown as it is. */
    private String markerName(Constants.EcgWaveMarker type) {
        switch (type) {
            case N:
                return getString(R.string.ecg_marker_N);
            case S:
                return getString(R.string.ecg_marker_S);
            case V:
                return getString(R.string.ecg_marker_V);
            default:
                return type.name();
        }
    }

    void showArrhythmiaDetail(View view) {
        boolean show = mTvArrhythmiaDetail.getVisibility() != View.VISIBLE;
        mTvArrhythmiaDetail.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- HRV, health index, fatigue

    /*
     * Health index and fatigue come from the averaged HRV (all 0..100):
     *   HRV score    = SDNN / 50 ms * 100, at most 100 (SDNN of 50 ms or more is full variability);
     *   fatigue      = 100 - RMSSD / 40 ms * 100, at least 0 (low beat-to-beat variation = tired);
     *   health index = (HRV score + (100 - fatigue)) / 2, rounded.
     * A fatigue corrected by the user replaces the derived one in the same formula. Without HRV
     * (no beats found) fatigue cannot be judged and the record's stored health index is shown.
     */
    private static int hrvScore(double sdnn) {
        return clamp((int) Math.round(sdnn * 100 / 50));
    }

    private static int fatigueFromRmssd(double rmssd) {
        return clamp((int) Math.round(100 - rmssd * 100 / 40));
    }

    private static int healthIndex(int hrvScore, int fatigue) {
        return clamp(Math.round((hrvScore + (100 - fatigue)) / 2f));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private void showHrvAndHealth() {
        mHrvValid = mHrvInfo != null && mHrvInfo.getSDNN() > 0;
        if (mHrvValid) {
            mHrvScore = hrvScore(mHrvInfo.getSDNN());
            if (mRecord.getHealthIndex() > 0) {
                // Already derived (or corrected) before: keep what is stored.
                mFatigue = mRecord.getmFatigue();
                mHealthIndex = mRecord.getHealthIndex();
            } else {
                mFatigue = fatigueFromRmssd(mHrvInfo.getRMSSD());
                mHealthIndex = healthIndex(mHrvScore, mFatigue);
                saveHealth();
            }
        } else {
            mHealthIndex = mRecord.getHealthIndex();
        }

        // HRV status and details
        if (mHrvValid) {
            int status;
            int icon;
            if (mHrvScore >= 80) {
                status = R.string.ecg_hrv_status_good;
                icon = R.drawable.ecg_hrv_status_good;
            } else if (mHrvScore >= 60) {
                status = R.string.ecg_hrv_status_fair;
                icon = R.drawable.ecg_hrv_status_fair;
            } else {
                status = R.string.ecg_hrv_status_low;
                icon = R.drawable.ecg_hrv_status_low;
            }
            mTvHrvStatus.setText(status);
            mIvHrvStatus.setImageResource(icon);
            mIvHrvStatus.setVisibility(View.VISIBLE);
            mTvHrvDetailIndex.setVisibility(View.VISIBLE);
            mLlHRVDetails.removeAllViews();
            addHrvRow(getString(R.string.ecg_hrv_sdnn, mHrvInfo.getSDNN()));
            addHrvRow(getString(R.string.ecg_hrv_rmssd, mHrvInfo.getRMSSD()));
            addHrvRow(getString(R.string.ecg_hrv_pnn50, mHrvInfo.getPNN50()));
            addHrvRow(getString(R.string.ecg_hrv_lf, mHrvInfo.getLF()));
            addHrvRow(getString(R.string.ecg_hrv_hf, mHrvInfo.getHF()));
            addHrvRow(getString(R.string.ecg_hrv_lfhf, mHrvInfo.getLFHF()));
            addHrvRow(getString(R.string.ecg_hrv_tp, mHrvInfo.getTP()));
        } else {
            mTvHrvStatus.setText(R.string.ecg_hrv_no_data);
            mIvHrvStatus.setVisibility(View.GONE);
            mTvHrvDetailIndex.setVisibility(View.GONE);
        }
        rlFatigue.setVisibility(mHrvValid ? View.VISIBLE : View.GONE);
        tvFatigueInvalid.setVisibility(mHrvValid ? View.GONE : View.VISIBLE);
        showHealth();
    }

    private void addHrvRow(String text) {
        TextView row = new TextView(this);
        row.setTextColor(getResources().getColor(R.color.ecg_text_dark));
        row.setPadding(0, 4, 0, 4);
        row.setText(text);
        mLlHRVDetails.addView(row);
    }

    private void showHealth() {
        pbarEcgrecordHealthIndex.setProgress(mHealthIndex);
        int desc = mHealthIndex >= 80 ? R.string.ecg_health_desc_good
                : mHealthIndex >= 60 ? R.string.ecg_health_desc_fair : R.string.ecg_health_desc_poor;
        if (!mHrvValid && mHealthIndex <= 0) {
            ecgHealthDesc.setText(R.string.ecg_health_no_data);
        } else {
            ecgHealthDesc.setText(getString(desc, mHealthIndex));
        }
        if (mHrvValid) {
            String[] levels = getResources().getStringArray(R.array.ecg_fatigue_levels);
            mTvRectifyFatigueResult.setText(getString(R.string.ecg_fatigue_value, levels[fatigueLevel(mFatigue)]));
        }
    }

    /** 0..100 fatigue to one of the FATIGUE_LEVELS levels, and back. */
    private static int fatigueLevel(int fatigue) {
        return Math.min(FATIGUE_LEVELS - 1, fatigue * FATIGUE_LEVELS / 101);
    }

    private static int fatigueOfLevel(int level) {
        return Math.round(level * 100f / (FATIGUE_LEVELS - 1));
    }

    void showHrvDetail() {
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
                .setSingleChoiceItems(R.array.ecg_fatigue_levels, fatigueLevel(mFatigue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mFatigue = fatigueOfLevel(which);
                        mHealthIndex = healthIndex(mHrvScore, mFatigue);
                        saveHealth();
                        showHealth();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Stores fatigue and health index on the record and tells the caller (result 2).
     */
    private void saveHealth() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRecord.setmFatigue(mFatigue);
                mRecord.setHealthIndex(mHealthIndex);
            }
        });
        Intent data = new Intent();
        data.putExtra(EXTRA_START_TIME, mStartTime);
        data.putExtra(EXTRA_HEALTH_INDEX, mHealthIndex);
        setResult(RESULT_HEALTH_INDEX_CHANGED, data);
    }

    // ---------------------------------------------------------------- doctor

    private void initDoctorSections() {
        flDoctorAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForAnalysis();
            }
        });
        flDoctorQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuestion();
            }
        });
        rlDoctorQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanAsk) {
                    EcgQaDetailActivity.jump2EcgQaDetailActivity(EcgRecordActivity.this, mSyncId);
                }
            }
        });
        tvDoctorAnalyze.setText(R.string.ecg_loading);
        tvDoctorAq.setText(R.string.ecg_loading);
        flDoctorAnalyze.setVisibility(View.GONE);
        flDoctorQa.setVisibility(View.GONE);
    }

    /**
     * On a worker thread: uploads the record first if the server does not have it yet (with the
     * HRV), then reads the doctor's analysis and answers for it.
     */
    private void refreshDoctorState() {
        if (mRecord == null) {
            return;
        }
        final long startTime = mStartTime;
        final HrvInfo hrvInfo = mHrvInfo;
        new Thread() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                ECGRecord record = realm.where(ECGRecord.class).equalTo("startTime", startTime).findFirst();
                boolean synced = record != null && record.isSync();
                realm.close();
                if (record != null && !synced) {
                    EcgNetWorkUtils.commitSingleRecord(startTime, hrvInfo);
                }
                realm = Realm.getDefaultInstance();
                record = realm.where(ECGRecord.class).equalTo("startTime", startTime).findFirst();
                final long syncId = record != null && record.isSync() ? record.getSyncId() : -1;
                realm.close();
                final ArrayList<DiagnoseInfoListResult> results = syncId >= 0
                        ? EcgNetWorkUtils.handleSyncEcgDiagnoseFromServer(syncId)
                        : new ArrayList<DiagnoseInfoListResult>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDoctorState(syncId, results);
                    }
                });
            }
        }.start();
    }

    private void showDoctorState(long syncId, List<DiagnoseInfoListResult> results) {
        // The views are null once the activity is destroyed and unbound.
        if (tvDoctorAnalyze == null) {
            return;
        }
        mSyncId = syncId;
        mCanAsk = false;
        Constants.DoctorStatus status = GlobalData.calcDoctorStatus(results, syncId);
        DiagnoseInfoListResult result = GlobalData.getDiagnoseInfoListResultById(results, syncId);
        switch (status) {
            case onTheData:
                tvDoctorAnalyze.setText(R.string.ecg_doctor_not_uploaded);
                tvDoctorAnalyzeContent.setVisibility(View.GONE);
                flDoctorAnalyze.setVisibility(View.GONE);
                tvDoctorAq.setText(R.string.ecg_doctor_not_uploaded);
                tvDoctorQaContent.setVisibility(View.GONE);
                flDoctorQa.setVisibility(View.GONE);
                break;
            case askToAnalyze:
                tvDoctorAnalyze.setText(R.string.ecg_doctor_analyze_none);
                tvDoctorAnalyzeContent.setVisibility(View.GONE);
                flDoctorAnalyze.setVisibility(View.VISIBLE);
                tvDoctorAq.setText(R.string.ecg_doctor_qa_need_analysis);
                tvDoctorQaContent.setVisibility(View.GONE);
                flDoctorQa.setVisibility(View.GONE);
                break;
            case waitingForAnalysis:
            case askDoctor:
            default:
                flDoctorAnalyze.setVisibility(View.GONE);
                DiagnoseInfoListResult.DiagnoseBean diagnose = result == null ? null : result.getDiagnose();
                if (diagnose == null || TextUtils.isEmpty(diagnose.getResult())) {
                    tvDoctorAnalyze.setText(R.string.ecg_doctor_analyze_waiting);
                    tvDoctorAnalyzeContent.setVisibility(View.GONE);
                } else {
                    tvDoctorAnalyze.setText(getString(R.string.ecg_doctor_analyze_done,
                            DateUtils.getDateTimeFromMillisecond(diagnose.getDiagnosetime())));
                    tvDoctorAnalyzeContent.setText(diagnose.getResult());
                    tvDoctorAnalyzeContent.setVisibility(View.VISIBLE);
                }
                showQuestions(result == null ? null : result.getQa());
                flDoctorQa.setVisibility(View.VISIBLE);
                mCanAsk = true;
                break;
        }
    }

    private void showQuestions(List<DiagnoseInfoListResult.QaBean> qaList) {
        int asked = qaList == null ? 0 : qaList.size();
        if (asked == 0) {
            tvDoctorAq.setText(R.string.ecg_doctor_qa_none);
            tvDoctorQaContent.setVisibility(View.GONE);
            return;
        }
        int answered = 0;
        DiagnoseInfoListResult.QaBean latest = null;
        for (DiagnoseInfoListResult.QaBean qa : qaList) {
            if (!TextUtils.isEmpty(qa.getAnswer())) {
                answered++;
                if (latest == null || qa.getAnswertime() > latest.getAnswertime()) {
                    latest = qa;
                }
            }
        }
        tvDoctorAq.setText(getString(R.string.ecg_doctor_qa_count, asked, answered));
        tvDoctorQaContent.setText(latest == null ? getString(R.string.ecg_qa_waiting)
                : getString(R.string.ecg_qa_answer, latest.getAnswer()));
        tvDoctorQaContent.setVisibility(View.VISIBLE);
    }

    private void askForAnalysis() {
        showInputDialog(R.string.ecg_doctor_analyze_ask, R.string.ecg_doctor_analyze_desc_hint, true, new TextListener() {
            @Override
            public void onText(final String text) {
                final long id = mSyncId;
                new Thread() {
                    @Override
                    public void run() {
                        SendDiagnoseResult result = EcgNetWorkUtils.commitForDoctor(id, text);
                        onDoctorRequestDone(result != null && result.request,
                                result == null ? null : result.message, R.string.ecg_doctor_analyze_sent);
                    }
                }.start();
            }
        });
    }

    private void askQuestion() {
        showInputDialog(R.string.ecg_doctor_qa_ask, R.string.ecg_qa_hint, false, new TextListener() {
            @Override
            public void onText(final String text) {
                final long id = mSyncId;
                new Thread() {
                    @Override
                    public void run() {
                        SendEcgQaResult result = EcgNetWorkUtils.commitQuestion(id, text);
                        onDoctorRequestDone(result != null && result.request,
                                result == null ? null : result.message, R.string.ecg_qa_sent);
                    }
                }.start();
            }
        });
    }

    /** Called on the worker thread when a request to the doctor has been answered. */
    private void onDoctorRequestDone(final boolean ok, final String message, final int okText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    ToastUtils.show(okText);
                    refreshDoctorState();
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show(R.string.ecg_request_failed);
                }
            }
        });
    }

    private interface TextListener {
        void onText(String text);
    }

    private void showInputDialog(int title, int hint, final boolean emptyAllowed, final TextListener listener) {
        final EditText input = new EditText(this);
        input.setHint(hint);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (!emptyAllowed && TextUtils.isEmpty(text)) {
                            ToastUtils.show(R.string.ecg_qa_empty_question);
                            return;
                        }
                        listener.onText(text);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    // ---------------------------------------------------------------- delete

    private void showDeleteDialog() {
        new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_delete_ecg_record))
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecord();
                    }
                })
                .build();
    }

    /**
     * Deletes the record on the server (when it has been uploaded) and then here, with its file;
     * then returns result 1.
     */
    private void deleteRecord() {
        final long id = mSyncId;
        final long startTime = mStartTime;
        new Thread() {
            @Override
            public void run() {
                final boolean ok = id < 0 || EcgNetWorkUtils.deleteEcgRecordById(id, startTime);
                if (ok) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmResults<ECGRecord> results = realm.where(ECGRecord.class)
                                    .equalTo("startTime", startTime)
                                    .findAll();
                            if (results.size() > 0) {
                                String filePath = results.get(0).getFilePath();
                                if (!TextUtils.isEmpty(filePath)) {
                                    FileUtils.deleteFile(new File(filePath));
                                }
                            }
                            results.deleteAllFromRealm();
                        }
                    });
                    realm.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_START_TIME, startTime);
                            setResult(RESULT_DELETED, data);
                            finish();
                        } else {
                            ToastUtils.show(R.string.delete_action);
                        }
                    }
                });
            }
        }.start();
    }
}
