/*
 * Single callback that reports the selected item's index as an int.
 */
package com.lanriren.common.view.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
