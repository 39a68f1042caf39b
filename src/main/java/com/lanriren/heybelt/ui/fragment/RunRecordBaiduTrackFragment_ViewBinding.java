/*
 * Binds RunRecordBaiduTrackFragment's track screen views, including a Baidu MapView and a colour
 * legend view, into the fragment's fields, and wires one button and two toggles to fragment
 * methods. The constructor looks each view up by id in the root view. unbind nulls those fields,
 * detaches the three listeners through the stored view fields, and then clears target. Calling
 * unbind twice throws, because the cleared target serves as the guard.
 */
package com.lanriren.heybelt.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.lanriren.common.view.MapColorView;
import com.lanriren.heybelt.R;

public class RunRecordBaiduTrackFragment_ViewBinding<T extends RunRecordBaiduTrackFragment> implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on that.
   */
  protected T target;

  /**
   * Kept so unbind can clear the click listener on the location button.
   */
  private View view2131690043;

  /**
   * Kept so unbind can clear the checked-change listener on the map switch toggle.
   */
  private View view2131690042;

  /**
   * Kept so unbind can clear the checked-change listener on the km switch toggle.
   */
  private View view2131690044;

  /**
   * A missing id or a view of the wrong class makes a required lookup throw at once, with the
   * quoted string naming the field in the message.
   */
  @UiThread
  public RunRecordBaiduTrackFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRlTrack = Utils.findRequiredViewAsType(source, R.id.rl_track, "field 'mRlTrack'", RelativeLayout.class);
    target.rlPace = Utils.findRequiredViewAsType(source, R.id.rl_pace, "field 'rlPace'", RelativeLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview_track, "field 'mMapView'", MapView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_track_distance, "field 'mTvDistance'", TextView.class);
    target.mTvHour = Utils.findRequiredViewAsType(source, R.id.tv_track_hour_value, "field 'mTvHour'", TextView.class);
    target.mTvMinute = Utils.findRequiredViewAsType(source, R.id.tv_track_min_value, "field 'mTvMinute'", TextView.class);
    target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tv_track_second_value, "field 'mTvSecond'", TextView.class);
    target.mTvAvgPace = Utils.findRequiredViewAsType(source, R.id.tv_track_avg_pace, "field 'mTvAvgPace'", TextView.class);
    target.mTvCalories = Utils.findRequiredViewAsType(source, R.id.tv_track_calories_consumed, "field 'mTvCalories'", TextView.class);
    target.mTvAvgHr = Utils.findRequiredViewAsType(source, R.id.tv_track_avg_hr, "field 'mTvAvgHr'", TextView.class);
    // Looked up untyped so one reference serves the field cast, the stored view and the listener.
    view = Utils.findRequiredView(source, R.id.btn_track_mediate, "field 'mBtnLocation' and method 'doMediateLocation'");
    target.mBtnLocation = Utils.castView(view, R.id.btn_track_mediate, "field 'mBtnLocation'", Button.class);
    view2131690043 = view;
    // Debounced, so a second tap that arrives before the first is handled does not call
    // doMediateLocation again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doMediateLocation();
      }
    });
    // The toggles use a checked-change listener instead of a click listener, so doSwitchMap
    // receives the button and its new checked state, and it also fires when the state is changed
    // from code.
    view = Utils.findRequiredView(source, R.id.tglbtn_track_switch_map, "field 'mTglbtnSwitchMap' and method 'doSwitchMap'");
    target.mTglbtnSwitchMap = Utils.castView(view, R.id.tglbtn_track_switch_map, "field 'mTglbtnSwitchMap'", ToggleButton.class);
    view2131690042 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state, passed on unchanged.
        target.doSwitchMap(p0, p1);
      }
    });
    // Same wiring as the map toggle, routed to doSwitchKm.
    view = Utils.findRequiredView(source, R.id.tglbtn_track_switch_km, "field 'mTglbtnSwitchKm' and method 'doSwitchKm'");
    target.mTglbtnSwitchKm = Utils.castView(view, R.id.tglbtn_track_switch_km, "field 'mTglbtnSwitchKm'", ToggleButton.class);
    view2131690044 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.doSwitchKm(p0, p1);
      }
    });
    // The rest are plain field lookups with no listener.
    target.mRlKm = Utils.findRequiredViewAsType(source, R.id.rl_km, "field 'mRlKm'", RelativeLayout.class);
    target.runPerMileage = Utils.findRequiredViewAsType(source, R.id.run_per_mileage, "field 'runPerMileage'", TextView.class);
    target.runMileage = Utils.findRequiredViewAsType(source, R.id.run_mileage, "field 'runMileage'", TextView.class);
    target.runSlowest = Utils.findRequiredViewAsType(source, R.id.run_slowest, "field 'runSlowest'", TextView.class);
    target.paceColor = Utils.findRequiredViewAsType(source, R.id.pace_color, "field 'paceColor'", MapColorView.class);
    target.runFastest = Utils.findRequiredViewAsType(source, R.id.run_fastest, "field 'runFastest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy, so the check and all the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlTrack = null;
    target.rlPace = null;
    target.mMapView = null;
    target.mTvDistance = null;
    target.mTvHour = null;
    target.mTvMinute = null;
    target.mTvSecond = null;
    target.mTvAvgPace = null;
    target.mTvCalories = null;
    target.mTvAvgHr = null;
    target.mBtnLocation = null;
    target.mTglbtnSwitchMap = null;
    target.mTglbtnSwitchKm = null;
    target.mRlKm = null;
    target.runPerMileage = null;
    target.runMileage = null;
    target.runSlowest = null;
    target.paceColor = null;
    target.runFastest = null;

    // Listeners are detached before the stored views are nulled; the toggles are cast back to
    // CompoundButton because the checked-change setter is not on View.
    view2131690043.setOnClickListener(null);
    view2131690043 = null;
    ((CompoundButton)view2131690042).setOnCheckedChangeListener(null);
    view2131690042 = null;
    ((CompoundButton)view2131690044).setOnCheckedChangeListener(null);
    view2131690044 = null;

    // Cleared last so any later unbind hits the guard above.
    this.target = null;
  }
}
