/*
 * A date picker with year, month and day wheels, added in that order to the base view's wheel row;
 * the day wheel is shown only for YEAR_MONTH_DAY. Wheel positions are offsets: the year index
 * counts from mStartYear, month index 0 is January and day index 0 is the 1st. Every selection and
 * setter calls updateRanges, which rebuilds all three adapters from the current selection. A later
 * wheel can therefore be set only after the wheel before it has been applied. onSubmit turns the
 * three indexes into a Calendar date.
 */
package com.lanriren.common.view.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanriren.common.view.pickerview.adapter.NumericWheelAdapter;
import com.lanriren.common.view.pickerview.lib.WheelView;
import com.lanriren.common.view.pickerview.listener.OnItemSelectedListener;
import com.lanriren.common.view.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date with year, month and (for YEAR_MONTH_DAY) day wheels. The date given to the
 * listener is at 00:00 local time; for YEAR_MONTH it is the first of the month.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    private final Type mType;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    /**
     * The year range is 1900 to 2100 until setRange is called.
     */
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private boolean mNotCanSelectFuture;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mType = type;
        mYear = new WheelView(context);
        mMonth = new WheelView(context);
        mDay = new WheelView(context);
        // For YEAR_MONTH the day wheel is still built and refit, only hidden, and onSubmit ignores
        // it.
        mDay.setVisibility(type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Any wheel change refits the month and day ranges; moving from March to February
                // shortens the day wheel to 28 or 29.
                updateRanges();
            }
        };
        for (WheelView wheel : new WheelView[]{mYear, mMonth, mDay}) {
            wheel.setOnItemSelectedListener(listener);
            mWheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Builds the first adapters; index 0 on each wheel means the start year, January and the
        // 1st.
        updateRanges();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public void setRange(int startYear, int endYear) {
        // Read before the start changes, because the year index is relative to mStartYear.
        int year = getYear();
        mStartYear = startYear;
        mEndYear = endYear;
        updateRanges();
        // Keeps the same calendar year under the new start; year 2020 with a new start of 2000
        // becomes index 20.
        mYear.setCurrentItem(year - mStartYear);
        // Refits the months and days to the restored year.
        updateRanges();
    }

    /**
     * Stops the wheels at the current year, month and day.
     */
    public void setNotCanSelectFuture(boolean notCanSelectFuture) {
        mNotCanSelectFuture = notCanSelectFuture;
        updateRanges();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        // null means the current moment.
        calendar.setTime(date == null ? new Date() : date);
        mYear.setCurrentItem(calendar.get(Calendar.YEAR) - mStartYear);
        // The year is applied and the ranges refit before the month is set, so a year limited to
        // the present offers the right months.
        updateRanges();
        mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        updateRanges();
        // DAY_OF_MONTH starts at 1, so the 15th is index 14.
        mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    private int getYear() {
        return mStartYear + mYear.getCurrentItem();
    }

    // Fits the wheels' ranges to the selected year and month (and to today, if set).
    private void updateRanges() {
        Calendar now = Calendar.getInstance();
        int maxYear = mEndYear;
        if (mNotCanSelectFuture) {
            // With the future blocked, the last year is the current one whenever that is below
            // mEndYear.
            maxYear = Math.min(maxYear, now.get(Calendar.YEAR));
        }
        // Math.max keeps at least one year on the wheel when the end comes before the start.
        mYear.setAdapter(new NumericWheelAdapter(mStartYear, Math.max(mStartYear, maxYear)));
        int year = getYear();
        boolean thisYear = mNotCanSelectFuture && year == now.get(Calendar.YEAR);
        // In the current year with the future blocked, the months run only up to the current one;
        // Calendar.MONTH starts at 0, so in May (4) the wheel shows 1 to 5.
        mMonth.setAdapter(new NumericWheelAdapter(1, thisYear ? now.get(Calendar.MONTH) + 1 : 12));
        int month = mMonth.getCurrentItem();
        Calendar first = Calendar.getInstance();
        // clear() drops the time and other fields, so set(year, month, 1) gives exactly the first
        // of the month.
        first.clear();
        first.set(year, month, 1);
        // Days in the selected month of that year, such as 29 for February in a leap year.
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Days are cut to today only in the current month of the current year.
        if (thisYear && month == now.get(Calendar.MONTH)) {
            maxDay = Math.min(maxDay, now.get(Calendar.DAY_OF_MONTH));
        }
        mDay.setAdapter(new NumericWheelAdapter(1, maxDay));
    }

    @Override
    protected void onSubmit() {
        if (mListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // The month index goes straight in because Calendar months start at 0, and the day
            // index gets 1 added; YEAR_MONTH uses day 1. After clear() the time is 00:00 local.
            calendar.set(getYear(), mMonth.getCurrentItem(), mType == Type.YEAR_MONTH ? 1 : mDay.getCurrentItem() + 1);
            mListener.onTimeSelect(calendar.getTime());
        }
    }
}
