/*
 * Links EcgFragment's annotated fields and click methods to views under a root view. The
 * constructor looks up both measurement tiles and the list by id, failing if one is missing or of
 * the wrong type. It then gives each tile a click listener that calls doFastMeasure or
 * doManualMeasure. unbind reverses this by clearing the fragment's three fields and both
 * listeners, and a second call throws IllegalStateException.
 */
package com.lanriren.heybelt.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanriren.heybelt.R;

public class EcgFragment_ViewBinding<T extends EcgFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the fast-measure tile's click listener; the next field does the
   * same for the manual tile.
   */
  private View view2131689984;

  private View view2131689986;

  @UiThread
  public EcgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_ecg_fast_measure, "field 'mRlFastMeasure' and method 'doFastMeasure'");
    target.mRlFastMeasure = Utils.castView(view, R.id.rl_ecg_fast_measure, "field 'mRlFastMeasure'", RelativeLayout.class);
    view2131689984 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doFastMeasure();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ecg_manual_measure, "field 'mRlManualMeasure' and method 'doManualMeasure'");
    target.mRlManualMeasure = Utils.castView(view, R.id.rl_ecg_manual_measure, "field 'mRlManualMeasure'", RelativeLayout.class);
    view2131689986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doManualMeasure();
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlFastMeasure = null;
    target.mRlManualMeasure = null;
    target.recyclerview = null;

    view2131689984.setOnClickListener(null);
    view2131689984 = null;
    view2131689986.setOnClickListener(null);
    view2131689986 = null;

    this.target = null;
  }
}
