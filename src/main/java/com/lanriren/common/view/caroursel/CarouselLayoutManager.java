package com.lanriren.common.view.caroursel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays items out in one row centred on the view, one item width apart, repeating endlessly;
 * scrolling moves them along. Items are expected to be of one size. Only the one form the app
 * uses is laid out: horizontal (0), circleLayout.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    private PostLayoutListener mPostLayoutListener;
    // item i is at the centre when the offset is i * item size
    private int mScrollOffset;
    private int mItemSize;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
    }

    /**
     * Told after each layout where a child sits: its distance from the centre in items.
     */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    public int getCenterItemPosition() {
        int count = getItemCount();
        if (mItemSize == 0 || count == 0) {
            return 0;
        }
        return mod(Math.round(mScrollOffset / (float) mItemSize), count);
    }

    /**
     * The scroll, in px, that brings the nearest item exactly to the centre.
     */
    int getOffsetCenterView() {
        if (mItemSize == 0) {
            return 0;
        }
        return Math.round(mScrollOffset / (float) mItemSize) * mItemSize - mScrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (mItemSize == 0) {
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            mItemSize = getDecoratedMeasuredWidth(view);
            removeAndRecycleView(view, recycler);
        }
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mItemSize == 0 || getItemCount() == 0) {
            return 0;
        }
        int old = mScrollOffset;
        mScrollOffset += delta;
        fill(recycler);
        return mScrollOffset - old;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (mItemSize == 0 || count == 0) {
            return;
        }
        final float center = mScrollOffset / (float) mItemSize;
        // one view per adapter position at a time
        int half = Math.min((int) Math.ceil(getWidth() / 2f / mItemSize) + 1, (count - 1) / 2);
        List<Integer> slots = new ArrayList<>();
        int c = Math.round(center);
        for (int i = c - half; i <= c + half; i++) {
            slots.add(i);
        }
        // farthest first, so the centre item is drawn on top
        Collections.sort(slots, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - center), Math.abs(a - center));
            }
        });
        for (int i : slots) {
            View view = recycler.getViewForPosition(mod(i, count));
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            float diff = i - center;
            int shift = Math.round(diff * mItemSize);
            int cx = getWidth() / 2 + shift;
            int cy = getHeight() / 2;
            layoutDecorated(view, cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
            if (mPostLayoutListener != null) {
                mPostLayoutListener.transformChild(view, diff, 0);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private static int mod(int value, int count) {
        return ((value % count) + count) % count;
    }
}
