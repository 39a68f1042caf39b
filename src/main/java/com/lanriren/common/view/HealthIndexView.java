/*
 * Draws a horizontal bar with the number to its right. The whole track is drawn in the off colour
 * first and the filled share is drawn over it from the left. setProgress clamps the value and
 * invalidates, and onDraw reads it on each draw.
 */
package com.lanriren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.heybelt.R;

/**
 * Health index 0..100 as a bar filled to that share (red below 60, yellow below 80, otherwise
 * green) with the number at the right.
 */
public class HealthIndexView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public HealthIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.views_small_text));
        mPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 120 shows as 100 and -5 shows as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float right = getWidth() - getPaddingRight();
        // Room for the widest value, "100", plus two descents of gap, so the bar's length does not
        // change with the number.
        float textWidth = mPaint.measureText("100") + fm.descent * 2;
        float left = getPaddingLeft();
        float barRight = right - textWidth;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        // Half the bar's thickness: 4 dp, or less when the padded height is smaller.
        float half = Math.min(getResources().getDisplayMetrics().density * 4, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_signal_off));
        canvas.drawRect(left, cy - half, barRight, cy + half, mPaint);
        // 0 to 59 is low, 60 to 79 is middle, and 80 and above is high.
        int color = mProgress < 60 ? R.color.views_index_low : mProgress < 80 ? R.color.views_index_middle : R.color.views_index_high;
        mPaint.setColor(ContextCompat.getColor(getContext(), color));
        canvas.drawRect(left, cy - half, left + (barRight - left) * mProgress / 100f, cy + half, mPaint);
        // The paint aligns text to the right, so the number ends at the padded edge. Offsetting by
        // half of ascent+descent centres it vertically on cy.
        canvas.drawText(String.valueOf(mProgress), right, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
