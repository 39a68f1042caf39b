package com.lanriren.common.view.swipemenulistview;

import android.content.Context;

/**
 * The menu a SwipeMenuCreator fills for a row.
 */
public class SwipeMenu {
    private final Context mContext;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
