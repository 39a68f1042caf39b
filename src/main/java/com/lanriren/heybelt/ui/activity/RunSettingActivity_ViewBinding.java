/*
 * Binds RunSettingActivity's annotated fields to views from its layout and wires their listeners,
 * then undoes it all in unbind. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it to the target; the two clickable layouts and the start button get
 * debounced click listeners, and the two toggles get checked-change listeners, each forwarding to
 * the matching activity method. Those five views are also kept in fields so unbind can detach
 * their listeners after nulling the target's fields.
 */
package com.lanriren.heybelt.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;

public class RunSettingActivity_ViewBinding<T extends RunSettingActivity> implements Unbinder {
    /**
     * Nulled by unbind; a null here is how a second unbind is detected and rejected with
     * IllegalStateException.
     */
    protected T target;

    /**
     * Each view that carries a listener is kept here so unbind can remove that listener.
     */
    private View view2131689917;
    private View view2131689920;
    private View view2131689923;
    private View view2131689924;
    private View view2131689925;

    @UiThread
    public RunSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The lookup fails with an exception if the id is missing or the view has the wrong type;
        // the quoted text names the field in that failure.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_runsetting, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // Views with both a field and a listener are looked up once and cast separately, so the
        // field and the listener use the same instance.
        view = Utils.findRequiredView(source, R.id.rl_runsetting_connect_device, "field 'mRlConnectDevice' and method 'doConnectDevice'");
        target.mRlConnectDevice = Utils.castView(view, R.id.rl_runsetting_connect_device, "field 'mRlConnectDevice'", RelativeLayout.class);
        view2131689917 = view;
        // A DebouncingOnClickListener ignores a click that arrives before the previous click has
        // been handled, so a double tap does not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doConnectDevice();
            }
        });
        target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_runsetting_device_name, "field 'mTvDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_runsetting_countdown, "field 'mRlCountdown' and method 'doCountDown'");
        target.mRlCountdown = Utils.castView(view, R.id.rl_runsetting_countdown, "field 'mRlCountdown'", RelativeLayout.class);
        view2131689920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doCountDown();
            }
        });
        target.mTvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_runsetting_countdown, "field 'mTvCountdown'", TextView.class);
        // Toggles get checked-change listeners rather than click listeners, so a setChecked call
        // such as those in displayConfigs also reaches doAutoPause and doIndoorRunning.
        view = Utils.findRequiredView(source, R.id.tglbtn_runsetting_auto_pause, "field 'mTglbtnAutoPause' and method 'doAutoPause'");
        target.mTglbtnAutoPause = Utils.castView(view, R.id.tglbtn_runsetting_auto_pause, "field 'mTglbtnAutoPause'", ToggleButton.class);
        view2131689923 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.doAutoPause(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tglbtn_runsetting_indoor_running, "field 'mTglbtnIndoorRunning' and method 'doIndoorRunning'");
        target.mTglbtnIndoorRunning = Utils.castView(view, R.id.tglbtn_runsetting_indoor_running, "field 'mTglbtnIndoorRunning'", ToggleButton.class);
        view2131689924 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.doIndoorRunning(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_runsetting_start_running, "field 'mFlStartRunning' and method 'doStartRunning'");
        target.mFlStartRunning = Utils.castView(view, R.id.fl_runsetting_start_running, "field 'mFlStartRunning'", FrameLayout.class);
        view2131689925 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doStartRunning();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, any call that touches these fields, such as a late connection callback
        // reaching initConnectionStatus, finds them null.
        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mRlConnectDevice = null;
        target.mTvDeviceName = null;
        target.mRlCountdown = null;
        target.mTvCountdown = null;
        target.mTglbtnAutoPause = null;
        target.mTglbtnIndoorRunning = null;
        target.mFlStartRunning = null;

        // Detaching the listeners leaves the views without their callbacks into the target
        // activity.
        view2131689917.setOnClickListener(null);
        view2131689917 = null;
        view2131689920.setOnClickListener(null);
        view2131689920 = null;
        ((CompoundButton) view2131689923).setOnCheckedChangeListener(null);
        view2131689923 = null;
        ((CompoundButton) view2131689924).setOnCheckedChangeListener(null);
        view2131689924 = null;
        view2131689925.setOnClickListener(null);
        view2131689925 = null;

        this.target = null;
    }
}
