// Stand-in for MPAndroidChart's CombinedChart (a renderer): bubbles, then lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends Chart<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawBubbleData(canvas, getData().getBubbleData());
        drawLineData(canvas, getData().getLineData());
    }
}
