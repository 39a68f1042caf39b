/*
 * Draws a heart-rate line chart. onDraw finds the lowest and highest stored values, keeps a left
 * margin for their labels and draws guides at the top and bottom. It then joins the values with
 * straight segments and, last, draws the vertical cursor. setData and setProgressPercent only
 * store state and invalidate, so all scaling happens at draw time. One Paint is used for text,
 * guides, line and cursor, and its colour and stroke width are set again for each part.
 */
package com.lanriren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.heybelt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate over an ECG record: the values spread evenly across the width as a line, the
 * highest and lowest written at the left, and a vertical cursor at the current share.
 */
public class EcgHrChartView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> mData = new ArrayList<>();
    /**
     * -1 means no cursor until a share of 0 or more is set.
     */
    private float mProgress = -1;

    public EcgHrChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.views_small_text));
    }

    public void setData(List<Integer> hr) {
        // Copies the list, so later changes to the caller's list do not show until setData is
        // called again.
        mData = hr == null ? new ArrayList<Integer>() : new ArrayList<>(hr);
        invalidate();
    }

    /**
     * @param percent 0..1 of the record; negative hides the cursor
     */
    public void setProgressPercent(float percent) {
        // Only the upper end is clamped, so any negative value stays negative and hides the
        // cursor.
        mProgress = Math.min(1, percent);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int hr : mData) {
            min = Math.min(min, hr);
            max = Math.max(max, hr);
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        String maxText = String.valueOf(max);
        // The margin fits at least three digits, so a highest value of 95 still reserves the width
        // of "000". Two descents are added as a gap.
        float labelWidth = mPaint.measureText(maxText.length() >= 3 ? maxText : "000") + fm.descent * 2;
        float left = getPaddingLeft() + labelWidth;
        float right = getWidth() - getPaddingRight();
        // The ascent is negative, so the top guide moves down by half of it, which leaves room for
        // the upper label.
        float top = getPaddingTop() - fm.ascent / 2;
        float bottom = getHeight() - getPaddingBottom() - fm.descent * 2;
        // Kept at least 1 so that equal values do not divide by zero; all points then sit on the
        // bottom guide.
        float range = Math.max(1, max - min);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_text));
        canvas.drawText(maxText, getPaddingLeft(), top - (fm.ascent + fm.descent) / 2, mPaint);
        canvas.drawText(String.valueOf(min), getPaddingLeft(), bottom - (fm.ascent + fm.descent) / 2, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_axis));
        canvas.drawLine(left, top, right, top, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_hr_line));
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        int n = mData.size();
        // With n values the points are (right-left)/(n-1) apart; 200 px across and 5 values gives
        // 50 px steps.
        float step = n > 1 ? (right - left) / (n - 1) : 0;
        for (int i = 0; i < n; i++) {
            float x = left + step * i;
            // The lowest value maps to bottom and the highest to top; with min 60, max 100 and 80
            // px between the guides, a value of 80 lands 40 px above the bottom.
            float y = bottom - (bottom - top) * (mData.get(i) - min) / range;
            if (i + 1 < n) {
                float y2 = bottom - (bottom - top) * (mData.get(i + 1) - min) / range;
                canvas.drawLine(x, y, x + step, y2, mPaint);
            } else if (n == 1) {
                // A single value has no neighbour to join, so it is drawn as a flat line across
                // the full width.
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }
        if (mProgress >= 0) {
            // Share 0 puts the cursor at the left guide end and 1 at the right edge.
            float x = left + (right - left) * mProgress;
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_cursor));
            canvas.drawLine(x, top, x, bottom, mPaint);
        }
        // Sets the stroke back to hairline, so the next draw's guides start thin again.
        mPaint.setStrokeWidth(0);
    }
}
