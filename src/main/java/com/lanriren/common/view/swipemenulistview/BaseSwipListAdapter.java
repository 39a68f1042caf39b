package com.lanriren.common.view.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * get is swip enable for list at position
     *
     * @param position position in list
     */
    public boolean getSwipEnableByPosition(int position) {
        // Every row can swipe unless a subclass overrides this.
        return true;
    }

}
