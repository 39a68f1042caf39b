package com.lanriren.common.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of records; rows are clicked and long-clicked like a plain ListView, and the adapter
 * is kept as given, so getAdapter().getItem(position) reaches it.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
