package com.lanriren.common.view.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills for a row.
 */
public class SwipeMenu {
}
