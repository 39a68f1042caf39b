/*
 * Shows one stored outdoor run on the map. newInstance puts the start time into the arguments.
 * init looks up the usable record with that start time, fills in its figures, and turns its
 * locations into the route pieces, their colours and the split points, all copied into fields
 * before the Realm closes. drawTrack draws those fields and runs again when the split switch
 * changes. The MapView's lifecycle follows the fragment's, and cacheBitmap combines the map's
 * snapshot with the rest of the screen for sharing.
 */
package com.lanriren.heybelt.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanriren.common.view.MapColorView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.Location;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.ui.model.RunDetails;
import com.lanriren.heybelt.util.BaiduMapUtils;
import com.lanriren.heybelt.util.RunUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The route of an outdoor run on the map, coloured by speed, with its figures, km splits and the
 * map switches. Bound by its shipped RunRecordBaiduTrackFragment_ViewBinding.
 */
public class RunRecordBaiduTrackFragment extends BaseFragment {

    /**
     * Arguments key for the start time that selects the record.
     */
    private static final String ARG_START_TIME = "start_time";

    RelativeLayout mRlTrack;
    RelativeLayout rlPace;
    MapView mMapView;
    TextView mTvDistance;
    TextView mTvHour;
    TextView mTvMinute;
    TextView mTvSecond;
    TextView mTvAvgPace;
    TextView mTvCalories;
    TextView mTvAvgHr;
    Button mBtnLocation;
    ToggleButton mTglbtnSwitchMap;
    ToggleButton mTglbtnSwitchKm;
    RelativeLayout mRlKm;
    TextView runPerMileage;
    TextView runMileage;
    TextView runSlowest;
    MapColorView paceColor;
    TextView runFastest;

    private Unbinder mUnbinder;

    /**
     * The route split where the run was paused; each piece with one colour per segment.
     */
    private final List<List<LatLng>> mTrackPieces = new ArrayList<>();
    /**
     * Kept parallel to mTrackPieces: each colour list holds one entry fewer than its piece, one
     * per segment between consecutive points.
     */
    private final List<List<Integer>> mTrackColors = new ArrayList<>();
    /**
     * Where each whole km (or mile) was reached.
     */
    private final List<LatLng> mSplitPoints = new ArrayList<>();

    /**
     * Called once the share image has been written.
     */
    public interface SnapshotListener {
        void onSnapshotReady();
    }

    public static RunRecordBaiduTrackFragment newInstance(long startTime) {
        RunRecordBaiduTrackFragment fragment = new RunRecordBaiduTrackFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_record_track;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The arguments exist only when the fragment was made by newInstance.
        long startTime = getArguments().getLong(ARG_START_TIME);
        Realm realm = Realm.getDefaultInstance();
        RunRecord runRecord = realm.where(RunRecord.class)
                .equalTo("usable", true)
                .equalTo("startTime", startTime)
                .findFirst();
        if (runRecord != null) {
            showFigures(runRecord);
            computeTrack(runRecord.getLocations());
            computeSplits(runRecord.getLocations());
        }
        // Nothing managed is used after this point, because the figures and the geometry are
        // already copied.
        realm.close();

        runMileage.setText(RunRecordDetailsFragment.getDistanceUnit(getActivity()));
        runPerMileage.setText(RunRecordDetailsFragment.getPaceUnit(getActivity()));
        // The panel follows the toggle's current state, which may have been restored.
        mRlKm.setVisibility(mTglbtnSwitchKm.isChecked() ? View.VISIBLE : View.GONE);
        mMapView.setMaxZoomLevel(Constants.MAX_ZOOM_STREETS_MAP);
        // Runs even without a record, leaving an empty map.
        drawTrack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs the fragment's resume and pause passed on to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed before the bound fields are cleared.
        mMapView.onDestroy();
        mUnbinder.unbind();
    }

    void doMediateLocation() {
        mMapView.zoomToTrack();
    }

    void doSwitchMap(CompoundButton buttonView, boolean isChecked) {
        mMapView.setMapType(isChecked ? MapView.MAP_TYPE_SATELLITE : MapView.MAP_TYPE_NORMAL);
        // Each map type has its own zoom limit, and the view zooms back to the route afterwards.
        mMapView.setMaxZoomLevel(isChecked ? Constants.MAX_ZOOM_SATELLITE_MAP : Constants.MAX_ZOOM_STREETS_MAP);
        mMapView.zoomToTrack();
    }

    void doSwitchKm(CompoundButton buttonView, boolean isChecked) {
        mRlKm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Redrawn so the split markers are added or removed.
        drawTrack();
    }

    /**
     * Takes the map's snapshot, then writes the screen with that map to FileUtils.getImagePath()
     * and calls back on the main thread.
     */
    public void cacheBitmap(final SnapshotListener listener) {
        // Returns without calling the listener when the view is gone.
        if (mMapView == null) {
            return;
        }
        mMapView.snapshot(new MapView.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap mapBitmap) {
                // A snapshot that arrives after the view is gone is dropped, and the listener is
                // not called.
                if (mRlTrack == null) {
                    return;
                }
                Bitmap bitmap = RunRecordDetailsFragment.drawView(mRlTrack);
                // The map draws on its own surface, so its snapshot is laid over its place.
                new Canvas(bitmap).drawBitmap(mapBitmap, mMapView.getLeft(), mMapView.getTop(), null);
                RunRecordDetailsFragment.saveShareImage(bitmap);
                listener.onSnapshotReady();
            }
        });
    }

    private void showFigures(RunRecord runRecord) {
        double distance = runRecord.getDistance();
        int duration = runRecord.getDuration();
        mTvDistance.setText(RunRecordDetailsFragment.formatDistance(distance));
        // 3725 seconds shows as 01, 02 and 05.
        mTvHour.setText(String.format(Locale.getDefault(), "%02d", duration / 3600));
        mTvMinute.setText(String.format(Locale.getDefault(), "%02d", duration / 60 % 60));
        mTvSecond.setText(String.format(Locale.getDefault(), "%02d", duration % 60));
        mTvAvgPace.setText(RunRecordDetailsFragment.formatPace(duration, distance));
        mTvCalories.setText(String.valueOf(RunRecordDetailsFragment.computeCalories(distance)));
        int hr = RunRecordDetailsFragment.averageHr(runRecord.getHeartRates());
        mTvAvgHr.setText(hr > 0 ? String.valueOf(hr) : getString(R.string.run_no_value));
    }

    /**
     * Splits the route at paused fixes (-999) and colours each segment by the speed at its end:
     * the slowest moving speed red, the fastest green. A weak-signal fix (-888) keeps the colour
     * before it.
     */
    private void computeTrack(List<Location> locations) {
        mTrackPieces.clear();
        mTrackColors.clear();
        // Only positive speeds count toward the extremes, so paused and weak-signal fixes are left
        // out.
        double min = Double.MAX_VALUE, max = 0;
        for (Location location : locations) {
            if (location.getSpeed() > 0) {
                min = Math.min(min, location.getSpeed());
                max = Math.max(max, location.getSpeed());
            }
        }
        // With no moving fix, max stays 0 and both labels show speed 0.
        runSlowest.setText(RunRecordDetailsFragment.formatPaceOfSpeed(max > 0 ? min : 0));
        runFastest.setText(RunRecordDetailsFragment.formatPaceOfSpeed(max));

        List<LatLng> piece = null;
        List<Integer> colors = null;
        // The middle colour is used if the first fixes have a weak signal.
        int color = MapColorView.getColor(0.5f);
        for (Location location : locations) {
            if (location.getSpeed() == Constants.RUN_SPEED_PAUSED) {
                piece = null;
                continue;
            }
            if (location.getSpeed() != Constants.RUN_SPEED_GPS_SIGNAL_WEAK) {
                // Speed 3 between min 2 and max 4 maps to 0.5; when every moving speed is equal,
                // the value is 1.
                color = MapColorView.getColor(max > min ? (float) ((location.getSpeed() - min) / (max - min)) : 1f);
            }
            // The first point of a piece gets no colour, because colours belong to segments.
            if (piece == null) {
                piece = new ArrayList<>();
                colors = new ArrayList<>();
                mTrackPieces.add(piece);
                mTrackColors.add(colors);
            } else {
                colors.add(color);
            }
            // Pieces are only created as a point is added, so none is ever empty.
            piece.add(BaiduMapUtils.getLatLngFromGPS(location));
        }
    }

    /**
     * Km (or mile) splits from the run's cumulative distance and running time, listed in the
     * splits panel and marked on the map.
     */
    private void computeSplits(RealmList<Location> locations) {
        mSplitPoints.clear();
        StringBuilder text = new StringBuilder();
        if (locations.size() > 0) {
            // distances and times line up with locations by index, and the times are read as
            // milliseconds.
            RunDetails details = RunUtils.computeLocations(locations);
            double[] distances = details.getDistances();
            long[] times = details.getTimes();
            double unit = RunRecordDetailsFragment.getUnitMetres();
            int split = 1;
            double lastDistance = 0;
            long lastTime = 0;
            for (int i = 0; i < distances.length; i++) {
                // With 1000 m per unit and distances 600, 1050 and 2300, split 1 is written at
                // 1050 and the next split becomes 2. At 2300 split 2 is written and the counter
                // jumps to 3, so a gap that crosses several units gives only one line.
                if (distances[i] >= split * unit) {
                    // Pace covers only the time and distance since the previous split.
                    long seconds = (times[i] - lastTime) / 1000;
                    text.append(getString(R.string.run_split_line, split,
                            RunRecordDetailsFragment.getDistanceUnit(getActivity()),
                            RunRecordDetailsFragment.formatPace(seconds, distances[i] - lastDistance)));
                    mSplitPoints.add(BaiduMapUtils.getLatLngFromGPS(locations.get(i)));
                    lastDistance = distances[i];
                    lastTime = times[i];
                    split = (int) (distances[i] / unit) + 1;
                }
            }
        }
        TextView tvSplits = (TextView) mRlKm.findViewById(R.id.tv_track_km_splits);
        // Surrounding whitespace is trimmed; with no split, the no-split text is shown instead.
        tvSplits.setText(text.length() > 0 ? text.toString().trim() : getString(R.string.run_no_split));
    }

    private void drawTrack() {
        mMapView.clear();
        // The width is in dp and is scaled to pixels by the screen density.
        int width = Math.round(Constants.GPS_TRACK_WIDTH * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTrackPieces.size(); i++) {
            mMapView.addTrack(mTrackPieces.get(i), mTrackColors.get(i), width);
        }
        if (mTglbtnSwitchKm.isChecked()) {
            for (int i = 0; i < mSplitPoints.size(); i++) {
                // Split markers are numbered from 1 in the order they were reached.
                mMapView.addMarker(mSplitPoints.get(i), Color.DKGRAY, String.valueOf(i + 1));
            }
        }
        if (mTrackPieces.size() > 0) {
            List<LatLng> first = mTrackPieces.get(0);
            List<LatLng> last = mTrackPieces.get(mTrackPieces.size() - 1);
            // The start marker is the first point of the first piece and the end marker the last
            // point of the last piece.
            mMapView.addMarker(first.get(0), getResources().getColor(R.color.run_accent), null);
            mMapView.addMarker(last.get(last.size() - 1), getResources().getColor(R.color.run_red), null);
        }
        mMapView.zoomToTrack();
    }
}
