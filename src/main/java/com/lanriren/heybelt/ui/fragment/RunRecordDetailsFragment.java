package com.lanriren.heybelt.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.UnitUtils;
import com.socks.library.KLog;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The figures of one run. Its static helpers are the run screens' shared conventions for showing
 * distance, time, pace and calories in the user's unit, and for writing the share image.
 */
public class RunRecordDetailsFragment extends BaseFragment {

    private static final String ARG_START_TIME = "start_time";
    /**
     * Running costs about 1.036 kcal per kg of body weight per km.
     */
    private static final double KCAL_PER_KG_KM = 1.036;

    @BindView(R.id.ll_run_record_details)
    LinearLayout mLlContent;

    private Unbinder mUnbinder;

    public static RunRecordDetailsFragment newInstance(long startTime) {
        RunRecordDetailsFragment fragment = new RunRecordDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_record_details;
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
        long startTime = getArguments().getLong(ARG_START_TIME);
        Realm realm = Realm.getDefaultInstance();
        RunRecord runRecord = realm.where(RunRecord.class)
                .equalTo("usable", true)
                .equalTo("startTime", startTime)
                .findFirst();
        if (runRecord != null) {
            Context context = getActivity();
            double distance = runRecord.getDistance();
            int duration = runRecord.getDuration();
            double hours = duration / 3600d;
            int max = 0;
            for (HeartRate heartRate : runRecord.getHeartRates()) {
                max = Math.max(max, heartRate.getValue());
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            addRow(R.string.run_label_start_time, sdf.format(new Date(startTime)));
            addRow(R.string.run_label_distance, formatDistance(distance) + " " + getDistanceUnit(context));
            addRow(R.string.run_label_duration, formatDuration(duration));
            addRow(R.string.run_avg_pace, formatPace(duration, distance) + " " + getPaceUnit(context));
            addRow(R.string.run_label_avg_speed, String.format(Locale.getDefault(), "%.2f %s",
                    hours > 0 ? toUserDistance(distance) / hours : 0, getString(
                            Config.UserInfo.isBritish() ? R.string.run_speed_unit_mi : R.string.run_speed_unit_km)));
            addRow(R.string.run_label_calories, String.valueOf(computeCalories(distance)));
            addRow(R.string.run_label_avg_hr, formatHr(averageHr(runRecord.getHeartRates())));
            addRow(R.string.run_label_max_hr, formatHr(max));
        }
        realm.close();
    }

    /**
     * Draws the figures into the share image, FileUtils.getImagePath().
     */
    public void cacheBitmap() {
        if (mLlContent != null) {
            saveShareImage(drawView(mLlContent));
        }
    }

    private void addRow(int labelRes, String value) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_run_record_detail, mLlContent, false);
        ((TextView) row.findViewById(R.id.tv_run_detail_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.tv_run_detail_value)).setText(value);
        mLlContent.addView(row);
    }

    private String formatHr(int hr) {
        return hr > 0 ? getString(R.string.run_bpm_value, hr) : getString(R.string.run_no_value);
    }

    // ------------------------------------------------------------------ shared run conventions

    /**
     * The average of the heart rates above 0 (0 is stored while the belt has no skin contact).
     */
    public static int averageHr(List<HeartRate> heartRates) {
        int sum = 0, count = 0;
        for (HeartRate heartRate : heartRates) {
            if (heartRate.getValue() > 0) {
                sum += heartRate.getValue();
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * Metres in one km, or in one mile under the British setting.
     */
    public static double getUnitMetres() {
        return Config.UserInfo.isBritish() ? 1609.344 : 1000d;
    }

    /**
     * Metres in the user's unit: km, or miles under the British setting.
     */
    public static double toUserDistance(double metres) {
        double km = metres / 1000d;
        return Config.UserInfo.isBritish() ? UnitUtils.km2Mi(km) : km;
    }

    public static String formatDistance(double metres) {
        return String.format(Locale.getDefault(), "%.2f", toUserDistance(metres));
    }

    public static String getDistanceUnit(Context context) {
        return context.getString(Config.UserInfo.isBritish() ? R.string.dialog_mileage_foot : R.string.dialog_mileage);
    }

    public static String getPaceUnit(Context context) {
        return context.getString(Config.UserInfo.isBritish() ? R.string.run_pace_unit_mi : R.string.run_pace_unit_km);
    }

    /**
     * Seconds as h:mm:ss.
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Time per km (or mile) as m'ss", e.g. 1800 s over 5000 m gives 6'00"; "--" without distance.
     */
    public static String formatPace(long seconds, double metres) {
        if (metres <= 0 || seconds <= 0) {
            return "--";
        }
        long pace = Math.round(seconds * getUnitMetres() / metres);
        return String.format(Locale.getDefault(), "%d'%02d\"", pace / 60, pace % 60);
    }

    /**
     * The pace that a speed in m/s gives, as formatPace shows it.
     */
    public static String formatPaceOfSpeed(double metresPerSecond) {
        return metresPerSecond > 0 ? formatPace(1000, metresPerSecond * 1000) : "--";
    }

    /**
     * kcal from distance and the user's weight.
     */
    public static int computeCalories(double metres) {
        return (int) Math.round(Config.UserInfo.getWeight() * metres / 1000d * KCAL_PER_KG_KM);
    }

    /**
     * The view drawn as it is on screen, on a white background; a view that was never laid out is
     * laid out first at its parent's width (or 720 px).
     */
    public static Bitmap drawView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getRootView().getWidth() > 0 ? view.getRootView().getWidth() : 720;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()));
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to FileUtils.getImagePath(), the image that sharing sends.
     */
    public static void saveShareImage(Bitmap bitmap) {
        File file = new File(FileUtils.getImagePath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            KLog.e("Zero", e.getMessage());
        }
    }
}
