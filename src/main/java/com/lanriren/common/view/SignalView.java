/*
 * Draws three bars of rising height in equal slots and lights the first ones according to the
 * type's position in the enum: NONE lights none, WEAK one, MEDIUM two and STRONG all three.
 * setType stores the type and invalidates, and null counts as NONE.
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
 * Signal strength as three rising bars; the type says how many are lit.
 */
public class SignalView extends View {
    public enum Type {
        NONE, WEAK, MEDIUM, STRONG
    }

    private static final int BARS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Type mType = Type.NONE;

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(Type type) {
        mType = type == null ? Type.NONE : type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // Bar i is lit while i is below the ordinal, so the order of the Type constants
            // decides how many bars are lit.
            mPaint.setColor(ContextCompat.getColor(getContext(),
                    i < mType.ordinal() ? R.color.views_signal_on : R.color.views_signal_off));
            // Bar i rises (i+1)/3 of the padded height: a third, then two thirds, then the full
            // height.
            float top = bottom - height * (i + 1) / BARS;
            // 15% of the slot is left empty on each side, so each bar is 70% of its slot wide.
            canvas.drawRect(left + slot * i + slot * 0.15f, top, left + slot * (i + 1) - slot * 0.15f, bottom, mPaint);
        }
    }
}
