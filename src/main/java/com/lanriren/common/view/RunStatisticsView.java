/*
 * Draws one bar per value in equal slots along a baseline, each bar 60% of its slot wide and
 * centred in it. A text-high band is kept above the bars and another below the baseline for the
 * day numbers. The largest value is found first because it sets every bar's scale and is the only
 * value labelled. setData keeps the given list itself and getData returns it, so changes made to
 * that list show on the next draw.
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
import java.util.Locale;

/**
 * Bars for the days of a month, scaled to the largest value, which is written above its bar. The
 * day numbers 1, 5, 10, ... are written below.
 */
public class RunStatisticsView extends View {
    public enum Type {
        MONTH
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Float> mData = new ArrayList<>();

    public RunStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.views_small_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Float> data) {
        // A null list becomes an empty one, so onDraw can read the size without a null check.
        mData = data == null ? new ArrayList<Float>() : data;
        invalidate();
    }

    public List<Float> getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        if (n == 0) {
            return;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float left = getPaddingLeft();
        // One text height is kept at the top for the label and one at the bottom for the day
        // numbers.
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        // Width per value: 300 px of content and 30 values gives 10 px slots.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;

        // Strict > keeps the first of several equal largest values, so only that one gets a label.
        int maxIndex = 0;
        for (int i = 1; i < n; i++) {
            if (mData.get(i) > mData.get(maxIndex)) {
                maxIndex = i;
            }
        }
        float max = mData.get(maxIndex);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_axis));
        canvas.drawLine(left, bottom, getWidth() - getPaddingRight(), bottom, mPaint);
        for (int i = 0; i < n; i++) {
            float cx = left + slot * (i + 0.5f);
            float value = mData.get(i);
            // Values of 0 or below, or any value when the largest is not above 0, draw no bar, but
            // their day numbers are still drawn.
            if (max > 0 && value > 0) {
                // Height is proportional to the largest value; with max 10 and a 200 px band, 2.5
                // rises 50 px.
                float barTop = bottom - (bottom - top) * value / max;
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_bar));
                canvas.drawRect(cx - slot * 0.3f, barTop, cx + slot * 0.3f, bottom, mPaint);
                if (i == maxIndex) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_text));
                    String label = String.format(Locale.getDefault(), "%.2f", value);
                    // Kept whole inside the view over the first and last days.
                    float half = mPaint.measureText(label) / 2;
                    canvas.drawText(label, Math.max(half, Math.min(cx, getWidth() - half)), barTop - fm.descent, mPaint);
                }
            }
            // Index i is day i+1, so the labels are 1, then 5, 10, 15 and so on; i=4 gives 5.
            if (i == 0 || (i + 1) % 5 == 0) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_chart_text));
                // bottom - ascent puts the top of the text at the baseline.
                canvas.drawText(String.valueOf(i + 1), cx, bottom - fm.ascent, mPaint);
            }
        }
    }
}
