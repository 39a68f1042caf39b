/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.lanriren.common.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
