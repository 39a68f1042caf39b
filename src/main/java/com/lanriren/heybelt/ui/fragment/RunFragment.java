/*
 * Shows the totals of the stored runs on the run tab. init opens a Realm kept in mRealm and fills
 * the pager with the month page. Every onResume calls refresh, which sums the usable records into
 * the totals, works out the next target distance with getTargetDistance, and draws the medals
 * through showMedals. onDestroyView unbinds and closes the Realm, and refresh checks for both so
 * it does nothing outside that span.
 */
package com.lanriren.heybelt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.FragmentAdapter;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.ui.activity.RunnerMetalsActivity;
import com.lanriren.heybelt.util.FileUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * The run tab: the month's distances, the totals of all stored runs, progress toward the next
 * target distance and the medals. Bound by its shipped RunFragment_ViewBinding.
 */
public class RunFragment extends BaseFragment {

    /**
     * Beyond the marathon the targets go on in steps of this many metres.
     */
    private static final int TARGET_STEP_AFTER_MARATHON = 100 * 1000;

    ViewPager mCycleViewPager;
    LinearLayout mLlStartRunningHint;
    RelativeLayout mRlTotalRunningData;
    ProgressBar mPbarDistances;
    TextView mTvTotalDistances;
    TextView mTvTotalDurations;
    TextView mTvTotalCalories;
    TextView mTvAvgPace;
    TextView mTvTotalCount;
    TextView mTvTargetMileage;
    TextView mTvProTotalDistances;
    LinearLayout mLlMetalsContainer;
    ImageView mIvCurMetal;
    TextView mTvRunnerTitle;
    ImageView mIvTargetMetal;
    ImageView mIvShare;
    TextView tvRunTotalDistance;
    TextView runMileage;
    RelativeLayout rlDistanceRatio;
    ImageView ivRunTotalDurations;
    TextView tvRunTotalTimeName;
    ImageView ivRunTotalCalories;
    TextView tvRunTotalCaloriesUnits;
    TextView tvRunTotalCaloriesName;
    LinearLayout llRun1;
    ImageView ivRunAvgPace;
    TextView runPerMileage;
    TextView tvRunAvgPaceName;
    ImageView ivRunCounts;
    TextView tvRunCountsName;
    LinearLayout llRun2;

    /**
     * Set when the view is created; unbinding clears the bound fields, which refresh checks.
     */
    private Unbinder mUnbinder;
    /**
     * Open from init until onDestroyView, which closes it and sets it back to null.
     */
    private Realm mRealm;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class inflates the layout, so the fields refer to that
        // view.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Opened on the main thread here and reused by every refresh.
        mRealm = Realm.getDefaultInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(RunMonthFragment.newInstance());
        mCycleViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A run may have been finished or deleted on another screen.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    void openRunnerMetalsActivity() {
        openActivity(RunnerMetalsActivity.class);
    }

    /**
     * Shares the tab as a picture, written to FileUtils.getImagePath().
     */
    void showShare() {
        View view = getView();
        if (view == null) {
            return;
        }
        // The picture is written to the image path before the panel is set up to read that path.
        RunRecordDetailsFragment.saveShareImage(RunRecordDetailsFragment.drawView(view));
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(FileUtils.getImagePath());
        oks.show(getActivity());
    }

    private void refresh() {
        // Returns early before init or after onDestroyView, when the Realm or the views are gone.
        if (mRealm == null || mTvTotalDistances == null) {
            return;
        }
        // Only records flagged usable are counted.
        RealmResults<RunRecord> runRecords = mRealm.where(RunRecord.class).equalTo("usable", true).findAll();
        boolean hasRuns = runRecords.size() > 0;
        mLlStartRunningHint.setVisibility(hasRuns ? View.GONE : View.VISIBLE);
        mRlTotalRunningData.setVisibility(hasRuns ? View.VISIBLE : View.GONE);

        double distance = 0;
        long duration = 0;
        for (RunRecord runRecord : runRecords) {
            distance += runRecord.getDistance();
            duration += runRecord.getDuration();
        }
        String unit = RunRecordDetailsFragment.getDistanceUnit(getActivity());
        mTvTotalDistances.setText(RunRecordDetailsFragment.formatDistance(distance));
        runMileage.setText(unit);
        mTvTotalDurations.setText(RunRecordDetailsFragment.formatDuration(duration));
        // Calories come from the total distance alone.
        mTvTotalCalories.setText(String.valueOf(RunRecordDetailsFragment.computeCalories(distance)));
        mTvAvgPace.setText(RunRecordDetailsFragment.formatPace(duration, distance));
        runPerMileage.setText(RunRecordDetailsFragment.getPaceUnit(getActivity()));
        mTvTotalCount.setText(String.valueOf(runRecords.size()));

        int target = getTargetDistance(distance);
        // A maximum of 1000 gives per-mille steps: 3000 of a 5000 target sets 600.
        mPbarDistances.setMax(1000);
        mPbarDistances.setProgress((int) (1000 * distance / target));
        mTvProTotalDistances.setText(RunRecordDetailsFragment.formatDistance(distance) + " " + unit);
        mTvTargetMileage.setText(getString(R.string.run_target_distance,
                RunRecordDetailsFragment.formatDistance(target), unit));

        showMedals();
    }

    /**
     * The next target above the total distance: the standard distances (1 km … marathon), then
     * every further 100 km.
     */
    private static int getTargetDistance(double distance) {
        // Returns the first entry above the distance, so DISTANCES has to be in ascending order. A
        // distance equal to an entry moves on to the next one.
        for (int target : RunnerMetalsActivity.DISTANCES) {
            if (distance < target) {
                return target;
            }
        }
        // 250,000 gives (2 + 1) × 100,000 = 300,000; exactly 200,000 also gives 300,000, so the
        // target always lies above the total.
        return ((int) (distance / TARGET_STEP_AFTER_MARATHON) + 1) * TARGET_STEP_AFTER_MARATHON;
    }

    /**
     * The longest distance's medal earned so far, and the next one to earn, from the best tables.
     */
    private void showMedals() {
        // A negative index means no medal yet; with -1, next is 0, the first medal.
        int current = RunnerMetalsActivity.getCurrentMedal(mRealm);
        int next = current + 1;
        mIvCurMetal.setImageResource(current >= 0 ? RunnerMetalsActivity.MEDALS[current] : R.drawable.run_medal_none);
        String title = current >= 0 ? getString(RunnerMetalsActivity.TITLES[current]) : getString(R.string.run_title_none);
        // Once the last medal is earned, the target icon is hidden but keeps its space.
        if (next < RunnerMetalsActivity.DISTANCES.length) {
            mIvTargetMetal.setVisibility(View.VISIBLE);
            mIvTargetMetal.setImageResource(RunnerMetalsActivity.MEDALS[next]);
            // Not earned yet, so shown faded.
            mIvTargetMetal.setAlpha(0.35f);
            // The title then names both the current title and the next medal's name.
            title = getString(R.string.run_runner_title_next, title, getString(RunnerMetalsActivity.NAMES[next]));
        } else {
            mIvTargetMetal.setVisibility(View.INVISIBLE);
        }
        mTvRunnerTitle.setText(title);
    }
}
