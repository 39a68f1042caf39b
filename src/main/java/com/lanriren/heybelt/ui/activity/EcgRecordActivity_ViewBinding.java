/*
 * Looks up each child view of an EcgRecordActivity inside a given root view by resource id and
 * assigns it to the matching field on the activity. It also wires four of those views to activity
 * callbacks: one checked-change listener and three click listeners. The constructor does every
 * lookup and every wiring step at once, so the root must already contain every id or construction
 * fails partway through. unbind reverses this by nulling the activity's view fields, detaching the
 * listeners from the retained views and dropping the target. unbind may run only once per binding.
 */
package com.lanriren.heybelt.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.lanriren.common.view.AutoGridLayout;
import com.lanriren.common.view.EcgHrChartView;
import com.lanriren.common.view.HealthIndexView;
import com.lanriren.common.view.TitleBar;
import com.lanriren.common.view.ecgview.ECGSeekBar;
import com.lanriren.common.view.ecgview.EcgBgView;
import com.lanriren.common.view.sportstatus.SportStatusTextView;
import com.lanriren.common.view.sportstatus.SportStatusView;
import com.lanriren.heybelt.R;

/**
 * Implements butterknife's Unbinder so the owner can hold this binding and release it through
 * unbind. The type parameter lets a subclass of EcgRecordActivity be bound while its inherited
 * fields are still reached directly.
 */
public class EcgRecordActivity_ViewBinding<T extends EcgRecordActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in by the constructor; it is set to null at the end of
   * unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from target.mTglbtnDisplayHrChart because unbind nulls the activity fields before
   * it clears listeners, so the checked-change listener can only be removed through this
   * reference.
   */
  private View tglbtnView;

  /**
   * Held for the same reason as tglbtnView: the click listener on this view is cleared in unbind
   * after the activity's own field is already null.
   */
  private View arrhythmiaView;

  private View hrvDetailIndexView;

  private View rectifyFatigueView;

  /**
   * Runs on the UI thread because it reads the view hierarchy and sets listeners on views.
   */
  @UiThread
  public EcgRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the four views that receive both a field assignment and a listener.
    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has a different type. A layout change that removes or retypes any of these ids
    // therefore fails here at bind time rather than later as a null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTvHightestHr = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_hightes_hr, "field 'mTvHightestHr'", TextView.class);
    target.mTvLowestHr = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_lowest_hr, "field 'mTvLowestHr'", TextView.class);
    target.mTvAvgHr = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_avg_hr, "field 'mTvAvgHr'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_time, "field 'mTvTime'", TextView.class);
    target.mTvHour = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_hour, "field 'mTvHour'", TextView.class);
    target.mTvMin = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_min, "field 'mTvMin'", TextView.class);
    target.mTvSec = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_sec, "field 'mTvSec'", TextView.class);
    target.mEcgBgView = Utils.findRequiredViewAsType(source, R.id.ecgbgview_ecgrecord, "field 'mEcgBgView'", EcgBgView.class);
    target.mEcgMakerView = Utils.findRequiredViewAsType(source, R.id.bubblechart_ecgrecord_marker, "field 'mEcgMakerView'", BubbleChart.class);
    target.mEcgChartView = Utils.findRequiredViewAsType(source, R.id.combinedchart_ecgrecord_wave, "field 'mEcgChartView'", CombinedChart.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sbar_ecgrecord, "field 'mSeekBar'", ECGSeekBar.class);
    target.mEcgHrChartView = Utils.findRequiredViewAsType(source, R.id.ecghrchartview_ecgrecord, "field 'mEcgHrChartView'", EcgHrChartView.class);
    target.mSportStatusView = Utils.findRequiredViewAsType(source, R.id.sportstatusview_ecgrecord, "field 'mSportStatusView'", SportStatusView.class);
    target.mTvRealtimeHr = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_realtime_hr, "field 'mTvRealtimeHr'", TextView.class);
    target.mSportStatusTextView = Utils.findRequiredViewAsType(source, R.id.sportstatustextview_ecgrecord, "field 'mSportStatusTextView'", SportStatusTextView.class);
    // The description names both the field and the handler, so a missing id reports which callback
    // would also be lost. The view is fetched untyped first so the same reference can be cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tglbtn_ecgrecord, "field 'mTglbtnDisplayHrChart' and method 'onCheckedChanged'");
    // ToggleButton extends CompoundButton, which is why the cast to CompoundButton used to attach
    // the listener holds.
    target.mTglbtnDisplayHrChart = Utils.castView(view, R.id.tglbtn_ecgrecord, "field 'mTglbtnDisplayHrChart'", ToggleButton.class);
    tglbtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards every change of checked state to the activity, including changes made by
        // setChecked in code, not only taps.
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.mRlHrChartContainer = Utils.findRequiredViewAsType(source, R.id.rl_ecgrecord_hr_chart_container, "field 'mRlHrChartContainer'", RelativeLayout.class);
    target.mGlArrhythmia = Utils.findRequiredViewAsType(source, R.id.gl_ecgrecord_analysis_result, "field 'mGlArrhythmia'", AutoGridLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ecgrecord_which_arrhythmia, "field 'mTvWhichArrhythmia' and method 'showArrhythmiaDetail'");
    target.mTvWhichArrhythmia = Utils.castView(view, R.id.tv_ecgrecord_which_arrhythmia, "field 'mTvWhichArrhythmia'", TextView.class);
    arrhythmiaView = view;
    // The debouncing listener ignores a click while an earlier debounced click is still waiting to
    // be re-enabled on the main thread, so a quick double tap runs showArrhythmiaDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showArrhythmiaDetail(clicked);
      }
    });
    target.mTvArrhythmiaDetail = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_arrhythmia_detail, "field 'mTvArrhythmiaDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ecgrecord_hrv_detail_index, "field 'mTvHrvDetailIndex' and method 'showHrvDetail'");
    target.mTvHrvDetailIndex = Utils.castView(view, R.id.tv_ecgrecord_hrv_detail_index, "field 'mTvHrvDetailIndex'", TextView.class);
    hrvDetailIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Unlike the other two click handlers, showHrvDetail takes no argument, so the clicked
        // view is not passed on.
        target.showHrvDetail();
      }
    });
    target.mLlHRVDetails = Utils.findRequiredViewAsType(source, R.id.ll_ecgrecord_hrv_detail, "field 'mLlHRVDetails'", LinearLayout.class);
    target.mTvHrvStatus = Utils.findRequiredViewAsType(source, R.id.tv_ecgrecord_hrv_status, "field 'mTvHrvStatus'", TextView.class);
    target.mIvHrvStatus = Utils.findRequiredViewAsType(source, R.id.iv_ecgrecord_hrv_status, "field 'mIvHrvStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_ecgrecord_rectify_fatigue, "field 'mTvRectifyFatigueResult' and method 'rectifyFatigueResult'");
    target.mTvRectifyFatigueResult = Utils.castView(view, R.id.tv_ecgrecord_rectify_fatigue, "field 'mTvRectifyFatigueResult'", TextView.class);
    rectifyFatigueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Receives the clicked view, which here is always the view found by the
        // tv_ecgrecord_rectify_fatigue id.
        target.rectifyFatigueResult(clicked);
      }
    });
    target.pbarEcgrecordHealthIndex = Utils.findRequiredViewAsType(source, R.id.pbar_ecgrecord_health_index, "field 'pbarEcgrecordHealthIndex'", HealthIndexView.class);
    target.tvFatigueInvalid = Utils.findRequiredViewAsType(source, R.id.tv_fatigue_invalid, "field 'tvFatigueInvalid'", TextView.class);
    target.rlFatigue = Utils.findRequiredViewAsType(source, R.id.rl_fatigue, "field 'rlFatigue'", RelativeLayout.class);
    target.llEcgrecordHrvDetailIndex = Utils.findRequiredViewAsType(source, R.id.ll_ecgrecord_hrv_detail_index, "field 'llEcgrecordHrvDetailIndex'", LinearLayout.class);
    target.ecgHealthDesc = Utils.findRequiredViewAsType(source, R.id.ecg_health_desc, "field 'ecgHealthDesc'", TextView.class);
    target.tvDoctorAnalyze = Utils.findRequiredViewAsType(source, R.id.tv_doctor_analyze, "field 'tvDoctorAnalyze'", TextView.class);
    target.tvDoctorAnalyzeContent = Utils.findRequiredViewAsType(source, R.id.tv_doctor_analyze_content, "field 'tvDoctorAnalyzeContent'", TextView.class);
    target.rlDoctorAnalyze = Utils.findRequiredViewAsType(source, R.id.rl_doctor_analyze, "field 'rlDoctorAnalyze'", RelativeLayout.class);
    target.flDoctorAnalyze = Utils.findRequiredViewAsType(source, R.id.fl_doctor_analyze, "field 'flDoctorAnalyze'", FrameLayout.class);
    target.tvDoctorAq = Utils.findRequiredViewAsType(source, R.id.tv_doctor_aq, "field 'tvDoctorAq'", TextView.class);
    target.tvDoctorQaContent = Utils.findRequiredViewAsType(source, R.id.tv_doctor_qa_content, "field 'tvDoctorQaContent'", TextView.class);
    target.rlDoctorQa = Utils.findRequiredViewAsType(source, R.id.rl_doctor_qa, "field 'rlDoctorQa'", RelativeLayout.class);
    target.flDoctorQa = Utils.findRequiredViewAsType(source, R.id.fl_doctor_qa, "field 'flDoctorQa'", FrameLayout.class);
  }

  /**
   * Subclasses that override unbind must call this implementation, or the fields and listeners
   * below stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or any call after the bindings were cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field stops the activity from keeping these views reachable once the layout is
    // torn down, even while the activity object itself is still referenced.
    target.mTitleBar = null;
    target.mTvHightestHr = null;
    target.mTvLowestHr = null;
    target.mTvAvgHr = null;
    target.mTvTime = null;
    target.mTvHour = null;
    target.mTvMin = null;
    target.mTvSec = null;
    target.mEcgBgView = null;
    target.mEcgMakerView = null;
    target.mEcgChartView = null;
    target.mSeekBar = null;
    target.mEcgHrChartView = null;
    target.mSportStatusView = null;
    target.mTvRealtimeHr = null;
    target.mSportStatusTextView = null;
    target.mTglbtnDisplayHrChart = null;
    target.mRlHrChartContainer = null;
    target.mGlArrhythmia = null;
    target.mTvWhichArrhythmia = null;
    target.mTvArrhythmiaDetail = null;
    target.mTvHrvDetailIndex = null;
    target.mLlHRVDetails = null;
    target.mTvHrvStatus = null;
    target.mIvHrvStatus = null;
    target.mTvRectifyFatigueResult = null;
    target.pbarEcgrecordHealthIndex = null;
    target.tvFatigueInvalid = null;
    target.rlFatigue = null;
    target.llEcgrecordHrvDetailIndex = null;
    target.ecgHealthDesc = null;
    target.tvDoctorAnalyze = null;
    target.tvDoctorAnalyzeContent = null;
    target.rlDoctorAnalyze = null;
    target.flDoctorAnalyze = null;
    target.tvDoctorAq = null;
    target.tvDoctorQaContent = null;
    target.rlDoctorQa = null;
    target.flDoctorQa = null;

    ((CompoundButton) tglbtnView).setOnCheckedChangeListener(null);
    // The anonymous listeners capture target, so each listener is detached before its view
    // reference is dropped. Otherwise the views would keep the activity reachable.
    tglbtnView = null;
    arrhythmiaView.setOnClickListener(null);
    arrhythmiaView = null;
    hrvDetailIndexView.setOnClickListener(null);
    hrvDetailIndexView = null;
    rectifyFatigueView.setOnClickListener(null);
    rectifyFatigueView = null;

    // Cleared last, after the fields and listeners; from this point any further unbind call
    // throws.
    this.target = null;
  }
}
