/*
 * Keeps the whole wheel state as one scroll offset in pixels. Drags shift the offset, and a
 * release snaps it to a multiple of the row height and reports the row. Drawing works out the
 * visible rows from the offset. The adapter gives the count and the text of each row, and cyclic
 * mode wraps indices instead of clamping the offset. setCurrentItem and getCurrentItem convert
 * between offset and index, and setAdapter carries the current index over to the new adapter.
 */
package com.lanriren.common.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanriren.common.view.pickerview.adapter.WheelAdapter;
import com.lanriren.common.view.pickerview.listener.OnItemSelectedListener;
import com.lanriren.heybelt.R;

/**
 * A wheel of items dragged up and down; the item in the middle band is the selected one. On
 * release it settles on the nearest item and tells the listener.
 */
public class WheelView extends View {
    /**
     * Sets the measured height in rows; onDraw paints two more, one above and one below, so rows
     * entering at the edges are not cut off.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.2 times the text size, set once in the constructor; every conversion between
     * offset and index divides by it.
     */
    private final float mItemHeight;
    private WheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private String mLabel;
    // item i is in the middle when the scroll is i * item height
    private float mScroll;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.views_wheel_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2.2f;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        // Reads the index under the old adapter before swapping, then clamps it into the new
        // adapter's range; with no previous adapter the count is 0, so the index starts at 0.
        int current = getCurrentItem();
        mAdapter = adapter;
        setCurrentItem(current);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        // Clamps to 0..count-1 even in cyclic mode; with count 0 the min gives -1 and the max
        // lifts it to 0, so the offset stays 0.
        mScroll = Math.max(0, Math.min(count() - 1, index)) * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row: with row height 44 and offset 100, 100/44 ≈ 2.27 gives row 2.
        int index = Math.round(mScroll / mItemHeight);
        // Cyclic offsets can be negative or run past the count, so the double modulo folds them
        // into range: index -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
        return mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, so a row height of 44 wants 220 pixels unless the parent's
        // spec overrides it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over a drag that started on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down lowers the offset, which brings earlier items to the
                // middle.
                mScroll -= event.getY() - mLastY;
                mLastY = event.getY();
                if (!mCyclic) {
                    // Non-cyclic offsets stay between the first and last row; cyclic ones grow
                    // freely and are wrapped only when turned into indices.
                    mScroll = Math.max(0, Math.min((count() - 1) * mItemHeight, mScroll));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest whole row before reporting, so the reported index matches
                // the row drawn in the centre; a cancel counts as a release.
                mScroll = Math.round(mScroll / mItemHeight) * mItemHeight;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(getCurrentItem());
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.views_divider));
        // The two lines mark off the middle band, one row high, around the vertical centre.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        if (count == 0) {
            return;
        }
        // Splits the offset into a whole row and a fraction: offset 110 with height 44 gives base
        // 2 and fraction 0.5.
        float position = mScroll / mItemHeight;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moves the baseline so the glyphs sit centred on y rather than resting on it.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = base + k;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row base+k is drawn (k − fraction) rows from the centre, so in the example above row
            // 2 sits half a row above it.
            float y = centerY + (k - fraction) * mItemHeight;
            // Only the row within half a row of the centre is highlighted and labelled.
            boolean selected = Math.abs(k - fraction) < 0.5f;
            mPaint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.views_wheel_selected : R.color.views_wheel_normal));
            String text = String.valueOf(mAdapter.getItem(index));
            canvas.drawText(text, centerX, y + textOffset, mPaint);
            if (selected && mLabel != null) {
                // The label starts an eighth of a row to the right of the centred item text; the
                // alignment is set back afterwards so later rows stay centred.
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mLabel, centerX + mPaint.measureText(text) / 2 + mItemHeight / 8, y + textOffset, mPaint);
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
