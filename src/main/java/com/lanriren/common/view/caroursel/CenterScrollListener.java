/*
 * Scroll listener for a RecyclerView that uses CarouselLayoutManager: when a drag or fling comes
 * to rest, it smooth-scrolls by the manager's centring offset so the nearest item lands exactly at
 * the centre. mAutoSet records whether the latest scroll still needs that snap.
 */
package com.lanriren.common.view.caroursel;

import android.support.v7.widget.RecyclerView;

/**
 * When a carousel's scrolling stops, moves the nearest item exactly to the centre.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Starts true, so an idle state with no drag or settle before it does not snap.
     */
    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            // With any other layout manager the flag is reset and no snap happens.
            mAutoSet = true;
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        if (!mAutoSet && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // With 100 px items and a scroll offset of 230, getOffsetCenterView gives 200 - 230 =
            // -30, which scrolls back to item 2.
            recyclerView.smoothScrollBy(carousel.getOffsetCenterView(), 0);
            mAutoSet = true;
        }
        // Checked after the idle test, so any drag or settle arms a snap for the next idle.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mAutoSet = false;
        }
    }
}
