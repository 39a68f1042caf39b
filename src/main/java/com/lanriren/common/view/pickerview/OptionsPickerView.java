package com.lanriren.common.view.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanriren.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.common.view.pickerview.listener.OnItemSelectedListener;
import com.lanriren.common.view.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Picks one item from a list, or an item and a sub-item from a second list. With linkage the
 * second wheel shows the sub-list of the first wheel's item; without, the first sub-list.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private List<List<T>> mOptions2;
    private boolean mLinkage;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        mWheel1 = new WheelView(context);
        mWheel2 = new WheelView(context);
        mWheel2.setVisibility(View.GONE);
        mWheels.addView(mWheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mWheels.addView(mWheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mWheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (mLinkage) {
                    updateOptions2();
                }
            }
        });
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setPicker(List<T> items) {
        setPicker(items, null, false);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, boolean linkage) {
        mOptions2 = options2Items;
        mLinkage = linkage;
        mWheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        mWheel2.setVisibility(options2Items == null || options2Items.isEmpty() ? View.GONE : View.VISIBLE);
        updateOptions2();
    }

    private void updateOptions2() {
        if (mOptions2 != null && !mOptions2.isEmpty()) {
            int index = mLinkage ? Math.min(mWheel1.getCurrentItem(), mOptions2.size() - 1) : 0;
            mWheel2.setAdapter(new ArrayWheelAdapter<>(mOptions2.get(index)));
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

    public void setSelectOptions(int option1) {
        mWheel1.setCurrentItem(option1);
        if (mLinkage) {
            updateOptions2();
        }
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
