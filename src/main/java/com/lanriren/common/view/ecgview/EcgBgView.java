/*
 * Fills the view with the paper colour and draws a square grid over it from the top-left corner,
 * one line for each millimetre of screen. Every fifth line is thicker and drawn in the thick grid
 * colour.
 */
package com.lanriren.common.view.ecgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanriren.heybelt.R;

/**
 * ECG paper: a thin line every small square and a thick line every five.
 */
public class EcgBgView extends View {
    private final Paint mPaint = new Paint();
    private final float mGridSize;

    public EcgBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One millimetre in pixels from the display metrics, computed once when the view is built.
        mGridSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.views_ecg_paper));
        // A step under 1 px, including 0, skips the grid; a 0 step would never advance the loops.
        if (mGridSize < 1) {
            return;
        }
        int thin = ContextCompat.getColor(getContext(), R.color.views_ecg_grid_thin);
        int thick = ContextCompat.getColor(getContext(), R.color.views_ecg_grid_thick);
        int i = 0;
        for (float x = 0; x <= getWidth(); x += mGridSize, i++) {
            mPaint.setColor(i % 5 == 0 ? thick : thin);
            mPaint.setStrokeWidth(i % 5 == 0 ? 2 : 1);
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        i = 0;
        for (float y = 0; y <= getHeight(); y += mGridSize, i++) {
            mPaint.setColor(i % 5 == 0 ? thick : thin);
            mPaint.setStrokeWidth(i % 5 == 0 ? 2 : 1);
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }
}
