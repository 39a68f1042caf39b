// Stand-in for MPAndroidChart's BubbleChart (a renderer).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;

public class BubbleChart extends Chart<BubbleData> {
    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawBubbleData(canvas, getData());
    }
}
