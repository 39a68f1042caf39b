package com.lanriren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pace legend of the track map: a bar going from the slowest colour on the left to the fastest
 * on the right. getColor gives the same colours for drawing the track.
 */
public class MapColorView extends View {
    private static final int[] COLORS = {
            Color.rgb(0xff, 0x30, 0x30), Color.rgb(0xff, 0x8c, 0x00),
            Color.rgb(0xf5, 0xd0, 0x00), Color.rgb(0x3c, 0xc8, 0x3c)};

    private final Paint mPaint = new Paint();

    public MapColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fraction 0 for the slowest pace, 1 for the fastest; clamped to that range
     */
    public static int getColor(float fraction) {
        float f = Math.max(0, Math.min(1, fraction)) * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        for (int x = 0; x < width; x++) {
            mPaint.setColor(getColor(x / (float) Math.max(1, width - 1)));
            canvas.drawRect(left + x, getPaddingTop(), left + x + 1, getHeight() - getPaddingBottom(), mPaint);
        }
    }
}
