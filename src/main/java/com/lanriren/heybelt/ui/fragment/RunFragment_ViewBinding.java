/*
 * Binds RunFragment's layout views into the fragment's fields by looking each one up by id in the
 * given root view, and wires two clickable views to fragment methods; unbind later reverses all of
 * this. The constructor needs the fragment's view tree to exist already, and unbind may run only
 * once, because a second call finds target cleared and throws. Two view fields are shared between
 * the constructor and unbind so that the clicked views stay reachable and their listeners can be
 * removed after the fragment's own references are nulled.
 */
package com.lanriren.heybelt.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.heybelt.R;

/**
 * The type parameter lets one binding accept any RunFragment subclass while still writing to the
 * fields RunFragment declares.
 */
public class RunFragment_ViewBinding<T extends RunFragment> implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, and that null is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Holds the metals container view so unbind can clear its click listener.
   */
  private View view2131690002;

  /**
   * Holds the share icon view so unbind can clear its click listener.
   */
  private View view2131690008;

  /**
   * Each required lookup throws if the id is absent from source, and the cast variants also throw
   * if the view is not of the named class; the quoted string only names the field in that error
   * message.
   */
  @UiThread
  public RunFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch holder, reused for each of the two views that need both a field and a listener.
    View view;
    target.mCycleViewPager = Utils.findRequiredViewAsType(source, R.id.hicvp_run, "field 'mCycleViewPager'", ViewPager.class);
    target.mLlStartRunningHint = Utils.findRequiredViewAsType(source, R.id.ll_run_start_running_hint, "field 'mLlStartRunningHint'", LinearLayout.class);
    target.mRlTotalRunningData = Utils.findRequiredViewAsType(source, R.id.rl_run_total_running_data, "field 'mRlTotalRunningData'", RelativeLayout.class);
    target.mPbarDistances = Utils.findRequiredViewAsType(source, R.id.probar_run, "field 'mPbarDistances'", ProgressBar.class);
    target.mTvTotalDistances = Utils.findRequiredViewAsType(source, R.id.tv_run_total_distance_value, "field 'mTvTotalDistances'", TextView.class);
    target.mTvTotalDurations = Utils.findRequiredViewAsType(source, R.id.tv_run_total_durations_value, "field 'mTvTotalDurations'", TextView.class);
    target.mTvTotalCalories = Utils.findRequiredViewAsType(source, R.id.tv_run_total_calories_value, "field 'mTvTotalCalories'", TextView.class);
    target.mTvAvgPace = Utils.findRequiredViewAsType(source, R.id.tv_run_avg_pace_value, "field 'mTvAvgPace'", TextView.class);
    target.mTvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_run_counts_value, "field 'mTvTotalCount'", TextView.class);
    target.mTvTargetMileage = Utils.findRequiredViewAsType(source, R.id.tv_probar_target_run, "field 'mTvTargetMileage'", TextView.class);
    target.mTvProTotalDistances = Utils.findRequiredViewAsType(source, R.id.tv_run_probar_total_distance, "field 'mTvProTotalDistances'", TextView.class);
    // Fetched untyped first so the same view can be stored for unbind and cast separately for the
    // field; the description names both the field and the method, so a failed lookup points at
    // both users.
    view = Utils.findRequiredView(source, R.id.ll_run_metals_container, "field 'mLlMetalsContainer' and method 'openRunnerMetalsActivity'");
    target.mLlMetalsContainer = Utils.castView(view, R.id.ll_run_metals_container, "field 'mLlMetalsContainer'", LinearLayout.class);
    view2131690002 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls openRunnerMetalsActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRunnerMetalsActivity();
      }
    });
    target.mIvCurMetal = Utils.findRequiredViewAsType(source, R.id.iv_run_cur_metal, "field 'mIvCurMetal'", ImageView.class);
    target.mTvRunnerTitle = Utils.findRequiredViewAsType(source, R.id.tv_run_runner_title, "field 'mTvRunnerTitle'", TextView.class);
    target.mIvTargetMetal = Utils.findRequiredViewAsType(source, R.id.iv_run_target_metal, "field 'mIvTargetMetal'", ImageView.class);
    // Same pattern as the metals container: kept untyped for unbind, cast for the field, then tied
    // to showShare.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'showShare'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    view2131690008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShare();
      }
    });
    // None of the remaining views gets a listener, so unbind only has to null their fields.
    target.tvRunTotalDistance = Utils.findRequiredViewAsType(source, R.id.tv_run_total_distance, "field 'tvRunTotalDistance'", TextView.class);
    target.runMileage = Utils.findRequiredViewAsType(source, R.id.run_mileage, "field 'runMileage'", TextView.class);
    target.rlDistanceRatio = Utils.findRequiredViewAsType(source, R.id.rl_distance_ratio, "field 'rlDistanceRatio'", RelativeLayout.class);
    target.ivRunTotalDurations = Utils.findRequiredViewAsType(source, R.id.iv_run_total_durations, "field 'ivRunTotalDurations'", ImageView.class);
    target.tvRunTotalTimeName = Utils.findRequiredViewAsType(source, R.id.tv_run_total_time_name, "field 'tvRunTotalTimeName'", TextView.class);
    target.ivRunTotalCalories = Utils.findRequiredViewAsType(source, R.id.iv_run_total_calories, "field 'ivRunTotalCalories'", ImageView.class);
    target.tvRunTotalCaloriesUnits = Utils.findRequiredViewAsType(source, R.id.tv_run_total_calories_units, "field 'tvRunTotalCaloriesUnits'", TextView.class);
    target.tvRunTotalCaloriesName = Utils.findRequiredViewAsType(source, R.id.tv_run_total_calories_name, "field 'tvRunTotalCaloriesName'", TextView.class);
    target.llRun1 = Utils.findRequiredViewAsType(source, R.id.ll_run_1, "field 'llRun1'", LinearLayout.class);
    target.ivRunAvgPace = Utils.findRequiredViewAsType(source, R.id.iv_run_avg_pace, "field 'ivRunAvgPace'", ImageView.class);
    target.runPerMileage = Utils.findRequiredViewAsType(source, R.id.run_per_mileage, "field 'runPerMileage'", TextView.class);
    target.tvRunAvgPaceName = Utils.findRequiredViewAsType(source, R.id.tv_run_avg_pace_name, "field 'tvRunAvgPaceName'", TextView.class);
    target.ivRunCounts = Utils.findRequiredViewAsType(source, R.id.iv_run_counts, "field 'ivRunCounts'", ImageView.class);
    target.tvRunCountsName = Utils.findRequiredViewAsType(source, R.id.tv_run_counts_name, "field 'tvRunCountsName'", TextView.class);
    target.llRun2 = Utils.findRequiredViewAsType(source, R.id.ll_run_2, "field 'llRun2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and all the clearing below work on one reference.
    T target = this.target;
    // Without this guard a second call would fail further down on the already-nulled stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field leaves the fragment holding no references into the destroyed view tree;
    // any later use of these fields sees null.
    target.mCycleViewPager = null;
    target.mLlStartRunningHint = null;
    target.mRlTotalRunningData = null;
    target.mPbarDistances = null;
    target.mTvTotalDistances = null;
    target.mTvTotalDurations = null;
    target.mTvTotalCalories = null;
    target.mTvAvgPace = null;
    target.mTvTotalCount = null;
    target.mTvTargetMileage = null;
    target.mTvProTotalDistances = null;
    target.mLlMetalsContainer = null;
    target.mIvCurMetal = null;
    target.mTvRunnerTitle = null;
    target.mIvTargetMetal = null;
    target.mIvShare = null;
    target.tvRunTotalDistance = null;
    target.runMileage = null;
    target.rlDistanceRatio = null;
    target.ivRunTotalDurations = null;
    target.tvRunTotalTimeName = null;
    target.ivRunTotalCalories = null;
    target.tvRunTotalCaloriesUnits = null;
    target.tvRunTotalCaloriesName = null;
    target.llRun1 = null;
    target.ivRunAvgPace = null;
    target.runPerMileage = null;
    target.tvRunAvgPaceName = null;
    target.ivRunCounts = null;
    target.tvRunCountsName = null;
    target.llRun2 = null;

    // Listeners are removed through the stored views, which are the only remaining path to those
    // views once the fragment's fields are cleared.
    view2131690002.setOnClickListener(null);
    view2131690002 = null;
    view2131690008.setOnClickListener(null);
    view2131690008 = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
