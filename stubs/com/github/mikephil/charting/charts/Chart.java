// Stand-in for MPAndroidChart's Chart (a renderer): a plain view drawing its data with an x axis and a left y axis; no touch, legend or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    private static final int LABELS = 5;

    private T mData;
    private String mNoDataText = "No chart data available.";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    // the shown ranges and the plot area of the current draw
    private float mX0, mX1, mY0, mY1;
    private final RectF mPlot = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * mDensity);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Draws the data inside the plot area, in value coordinates through px()/py(). */
    protected abstract void drawData(Canvas canvas);

    private float px(float x) {
        return mPlot.left + (x - mX0) / (mX1 - mX0) * mPlot.width();
    }

    private float py(float y) {
        return mPlot.bottom - (y - mY0) / (mY1 - mY0) * mPlot.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int entries = 0;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    entries++;
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (entries == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mX0 = mXAxis.getMinimum(xMin);
        mX1 = Math.max(mXAxis.getMaximum(xMax), mX0 + 1e-3f);
        mY0 = mAxisLeft.getMinimum(yMin);
        mY1 = Math.max(mAxisLeft.getMaximum(yMax), mY0 + 1e-3f);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float gap = 4 * mDensity;
        float labelWidth = 0;
        if (mAxisLeft.isEnabled()) {
            for (int i = 0; i < LABELS; i++) {
                labelWidth = Math.max(labelWidth, mPaint.measureText(mAxisLeft.getFormattedLabel(value(i, mY0, mY1))));
            }
            labelWidth += gap;
        }
        boolean xLabels = mXAxis.isEnabled();
        // The right margin (room for the last x label) stays without labels, so that charts over
        // the same x range map a value to the same x.
        mPlot.set(getPaddingLeft() + labelWidth, getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight() - textHeight,
                getHeight() - getPaddingBottom() - (xLabels ? textHeight + gap : 0));

        mPaint.setStrokeWidth(1);
        for (int i = 0; i < LABELS; i++) {
            float y = value(i, mY0, mY1);
            drawGridAndLabel(canvas, mAxisLeft, y, mPlot.left, py(y), mPlot.right, py(y),
                    mPlot.left - gap, py(y) - (fm.ascent + fm.descent) / 2, Paint.Align.RIGHT);
            float x = value(i, mX0, mX1);
            drawGridAndLabel(canvas, mXAxis, x, px(x), mPlot.top, px(x), mPlot.bottom,
                    px(x), mPlot.bottom + gap - fm.ascent, Paint.Align.CENTER);
        }

        canvas.save();
        canvas.clipRect(mPlot);
        drawData(canvas);
        canvas.restore();
    }

    private static float value(int i, float min, float max) {
        return min + i * (max - min) / (LABELS - 1);
    }

    private void drawGridAndLabel(Canvas canvas, AxisBase axis, float v, float gx0, float gy0, float gx1, float gy1,
                                  float tx, float ty, Paint.Align align) {
        if (axis.isEnabled()) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(gx0, gy0, gx1, gy1, mPaint);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(align);
            canvas.drawText(axis.getFormattedLabel(v), tx, ty, mPaint);
        }
    }

    protected void drawLineData(Canvas canvas, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor());
            for (int i = 0; i + 1 < values.size(); i++) {
                Entry a = values.get(i);
                Entry b = values.get(i + 1);
                if (Math.max(a.getX(), b.getX()) >= mX0 && Math.min(a.getX(), b.getX()) <= mX1) {
                    canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), mPaint);
                }
            }
            mPaint.setStrokeWidth(1);
        }
    }

    protected void drawBubbleData(Canvas canvas, BubbleData data) {
        for (BubbleDataSet set : data.getDataSets()) {
            for (BubbleEntry e : set.getValues()) {
                if (e.getX() < mX0 || e.getX() > mX1) {
                    continue;
                }
                float x = px(e.getX());
                float y = py(e.getY());
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, e.getSize() * mDensity / 2, mPaint);
                if (set.isDrawValuesEnabled()) {
                    // the entry's attached object, else its y value
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(e.getData() != null ? e.getData() : e.getY()), x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                }
            }
        }
    }
}
