/*
 * Looks up the usable run record whose start time matches the fragment argument and plots its
 * heart rate and speed against minutes since that start, in two line charts. newInstance stores
 * the start time, init reads it, queries Realm, builds the entry lists and hands each to setData.
 * cacheBitmap renders the chart container through RunRecordDetailsFragment's drawView and
 * saveShareImage. Views are bound in onCreateView and unbound in onDestroyView.
 */
package com.lanriren.heybelt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.database.model.StepModel;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.util.UnitUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate and speed of one run over its minutes, as two line charts.
 */
public class RunRecordChartFragment extends BaseFragment {

    /**
     * Key written by newInstance and read back in init.
     */
    private static final String ARG_START_TIME = "start_time";

    @BindView(R.id.ll_run_record_chart)
    View mLlContent;
    @BindView(R.id.chart_run_hr)
    LineChart mHrChart;
    @BindView(R.id.chart_run_speed)
    LineChart mSpeedChart;
    @BindView(R.id.tv_chart_speed_title)
    TextView mTvSpeedTitle;

    /**
     * Set in onCreateView and released in onDestroyView; the bound views are only usable between
     * the two.
     */
    private Unbinder mUnbinder;

    public static RunRecordChartFragment newInstance(long startTime) {
        RunRecordChartFragment fragment = new RunRecordChartFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_record_chart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The same value is both the query key and the zero of the x axis.
        long startTime = getArguments().getLong(ARG_START_TIME);
        boolean british = Config.UserInfo.isBritish();
        mTvSpeedTitle.setText(getString(R.string.run_chart_speed_title,
                getString(british ? R.string.run_speed_unit_mi : R.string.run_speed_unit_km)));
        mHrChart.setNoDataText(getString(R.string.run_chart_no_data));
        mSpeedChart.setNoDataText(getString(R.string.run_chart_no_data));

        Realm realm = Realm.getDefaultInstance();
        RunRecord runRecord = realm.where(RunRecord.class)
                .equalTo("usable", true)
                .equalTo("startTime", startTime)
                .findFirst();
        if (runRecord != null) {
            // x is minutes from the start; heart rates of 0 (no skin contact) are left out.
            List<Entry> hrEntries = new ArrayList<>();
            for (HeartRate heartRate : runRecord.getHeartRates()) {
                if (heartRate.getValue() > 0) {
                    hrEntries.add(new Entry(minutes(heartRate.getTimestamp(), startTime), heartRate.getValue()));
                }
            }
            // Speed comes from the GPS fixes outdoors and from the belt's steps indoors; paused
            // and weak-signal samples carry negative sentinels and are left out.
            double factor = british ? UnitUtils.km2Mi(3.6) : 3.6;
            // The 3.6 factor turns the stored speeds from m/s into km/h (or mph under the British
            // setting), e.g. 2.5 m/s × 3.6 = 9.0.
            List<Entry> speedEntries = new ArrayList<>();
            // Step speeds are used only when the record has no locations, so the two sources are
            // never mixed in one chart.
            if (runRecord.getLocations().size() > 0) {
                for (Location location : runRecord.getLocations()) {
                    if (location.getSpeed() >= 0) {
                        speedEntries.add(new Entry(minutes(location.getTimestamp(), startTime),
                                (float) (location.getSpeed() * factor)));
                    }
                }
            } else {
                for (StepModel stepModel : runRecord.getStepModels()) {
                    if (stepModel.getSpeed() >= 0) {
                        speedEntries.add(new Entry(minutes(stepModel.getTimestamp(), startTime),
                                (float) (stepModel.getSpeed() * factor)));
                    }
                }
            }
            // An empty list clears the chart, so the no-data text set above is shown instead of an
            // empty line.
            setData(mHrChart, hrEntries, getString(R.string.run_chart_hr_title), getResources().getColor(R.color.run_red));
            // The legend reuses the speed title set at the top of init, so it names the same unit
            // as the plotted values.
            setData(mSpeedChart, speedEntries, mTvSpeedTitle.getText().toString(), getResources().getColor(R.color.run_accent));
        }
        // Entries hold only copied floats, so nothing read from the record is used after the Realm
        // is closed.
        realm.close();
    }

    /**
     * Draws both charts into the share image, FileUtils.getImagePath().
     */
    public void cacheBitmap() {
        // The view is null before binding and after onDestroyView; then no image is written.
        if (mLlContent != null) {
            RunRecordDetailsFragment.saveShareImage(RunRecordDetailsFragment.drawView(mLlContent));
        }
    }

    /**
     * Milliseconds after the start as fractional minutes, e.g. 90000 ms gives 1.5.
     */
    private static float minutes(long timestamp, long startTime) {
        return (timestamp - startTime) / 60000f;
    }

    private void setData(LineChart chart, List<Entry> entries, String label, int color) {
        if (entries.isEmpty()) {
            chart.clear();
            return;
        }
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(color);
        dataSet.setLineWidth(2f);
        // The y axis starts at 0 instead of at the smallest value.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setData(new LineData(dataSet));
        // Redraws the chart with the new data.
        chart.invalidate();
    }
}
