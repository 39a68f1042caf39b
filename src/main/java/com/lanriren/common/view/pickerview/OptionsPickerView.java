/*
 * A picker with two wheels side by side in the base view's wheel row. The first wheel shows the
 * given items. The second appears only when sub-lists are given and then shows only the first
 * sub-list. onSubmit reports the selected indexes to the listener; the second is 0 while its wheel
 * is hidden, and the third is always 0.
 */
package com.lanriren.common.view.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanriren.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.common.view.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Picks one item from a list, or an item and a sub-item from a second list; the second wheel shows
 * the first sub-list (no caller links the wheels).
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        mWheel1 = new WheelView(context);
        mWheel2 = new WheelView(context);
        mWheel2.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row equally between the visible wheels; a GONE wheel
        // takes no share.
        mWheels.addView(mWheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mWheels.addView(mWheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setPicker(List<T> items) {
        // With a single list the second wheel is hidden.
        setPicker(items, null, false);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, boolean linkage) {
        mWheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        // Each call replaces the first adapter; only a non-null, non-empty list of sub-lists shows
        // the second wheel, and it gets the sub-list at index 0.
        boolean two = options2Items != null && !options2Items.isEmpty();
        mWheel2.setVisibility(two ? View.VISIBLE : View.GONE);
        if (two) {
            mWheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(0)));
        }
    }

    public void setCyclic(boolean cyclic) {
        mWheel1.setCyclic(cyclic);
        mWheel2.setCyclic(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mWheel1.setCyclic(cyclic1);
        mWheel2.setCyclic(cyclic2);
    }

    /**
     * Sets the index on the first wheel only.
     */
    public void setSelectOptions(int option1) {
        mWheel1.setCurrentItem(option1);
    }

    public void setLabels(String label1) {
        mWheel1.setLabel(label1);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (mListener != null) {
            mListener.onOptionsSelect(mWheel1.getCurrentItem(),
                    mWheel2.getVisibility() == View.VISIBLE ? mWheel2.getCurrentItem() : 0, 0);
        }
    }
}
