/*
 * Custom view that draws a small colored swatch followed by a localized label for one sport state.
 * setType stores the state and invalidates, so onDraw repaints; while no state is set nothing is
 * drawn. The color comes from StatusUtils.getColor and the label from a string resource chosen by
 * getText.
 */
package com.lanriren.common.view.sportstatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.global.Constants.StateType;
import com.lanriren.heybelt.util.FontUtils;
import com.lanriren.heybelt.util.ScreenUtils;

public class SportStatusTextView extends View {
    private Paint mPaint = new Paint();
    private StateType mType;

    public SportStatusTextView(Context context) {
        this(context, null);
    }

    public SportStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SportStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        FontUtils.repaceFont(getContext(), mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mType == null) {
            return;
        }

        float width = ScreenUtils.dp2px(getResources(), 10);
        float height = ScreenUtils.dp2px(getResources(), 5);
        float left = getPaddingLeft();
        // The swatch is 10dp wide and 5dp tall, and top centers it vertically in the padded
        // height; e.g. a 40px-tall view with no padding and a 10px swatch height gives top 15.
        float top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        float right = left + width;
        float bottom = top + height;
        final RectF rect = new RectF(left, top, right, bottom);
        mPaint.setColor(StatusUtils.getColor(mType));
        canvas.drawRect(rect, mPaint);

        // 画文字
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(ScreenUtils.dp2px(getResources(), 12));
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float px = ScreenUtils.dp2px(getResources(), 10);
        // The text starts 10dp to the right of the swatch's right edge.
        left = rect.right + px;
        // Baseline that vertically centers the text: ascent is negative, so subtracting (descent +
        // ascent) from the height and halving puts the glyph box's midline at the view's center.
        top = (getHeight() - (fontMetrics.descent + fontMetrics.ascent)) / 2;
        final String text = this.getText(this.mType);
        canvas.drawText(text, left, top, mPaint);

    }

    private String getText(StateType type) {
        int resId;
        // Called only from onDraw after its null check, because switching on a null enum throws;
        // default sits before STATIC, so any unmatched state falls through to the static label.
        switch (type) {
            default:
            case STATIC:
                resId = R.string.ecg_static;
                break;

            case NORNAL_MOVEMENT:
                resId = R.string.ecg_normal_movement;
                break;

            case SHARPLY_MOVEMENT:
                resId = R.string.ecg_sharply_movement;
                break;

            case STRENUOUS_EXERCISE:
                resId = R.string.ecg_strenuous_exercise;
                break;
        }
        return this.getResources().getString(resId);
    }

    public void setType(StateType type) {
        mType = type;
        invalidate();
    }
}
