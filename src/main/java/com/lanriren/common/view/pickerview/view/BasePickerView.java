/*
 * Builds a bottom sheet over the activity content. The constructor inflates the layout without
 * attaching it and wires up cancel, confirm and touches on the shade. show adds the sheet to the
 * content view with a slide-in animation. dismiss plays the exit animation and removes the sheet
 * once the animation's duration has passed. Subclasses fill mWheels and read the chosen values in
 * onSubmit, and mDismissing covers the time between the exit animation starting and the removal.
 */
package com.lanriren.common.view.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.common.view.pickerview.utils.PickerViewAnimateUtil;
import com.lanriren.heybelt.R;

/**
 * A panel that slides in at the bottom of the activity's content over a shade: cancel, title and
 * confirm on top, the wheels below. Touching the shade closes it when cancelable.
 */
public abstract class BasePickerView {
    protected final Context mContext;
    private final ViewGroup mDecorView;
    private final ViewGroup mRootView;
    private final View mContentContainer;
    protected final LinearLayout mWheels;
    private final TextView mTitle;
    private boolean mDismissing;
    private boolean mCancelable;

    public BasePickerView(Context context) {
        mContext = context;
        // The cast requires an Activity context; the panel attaches to that activity's content
        // frame.
        mDecorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // Inflated against the content frame to get layout parameters, but not attached until
        // show.
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_picker, mDecorView, false);
        mContentContainer = mRootView.findViewById(R.id.ll_picker_content);
        mWheels = (LinearLayout) mRootView.findViewById(R.id.ll_picker_wheels);
        mTitle = (TextView) mRootView.findViewById(R.id.tv_picker_title);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Consumes every touch that reaches the root, so touches never fall through to
                // views under the panel, even when it is not cancelable.
                return true;
            }
        });
        mRootView.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
    }

    /**
     * Called when confirm is pressed, before the panel closes.
     */
    protected abstract void onSubmit();

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void show() {
        // Does nothing while attached, including while the exit animation is still running.
        if (mRootView.getParent() != null) {
            return;
        }
        mDecorView.addView(mRootView);
        mContentContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public boolean isShowing() {
        // Reports hidden during the exit animation, so a second dismiss in that time returns
        // early.
        return mRootView.getParent() != null && !mDismissing;
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        mDismissing = true;
        Animation out = AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        mContentContainer.startAnimation(out);
        // Removal waits for the exit animation's duration so the slide-out can be seen;
        // mDismissing is cleared only after removal, and a show in between returns early because
        // the view is still attached.
        mDecorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDecorView.removeView(mRootView);
                mDismissing = false;
            }
        }, out.getDuration());
    }
}
