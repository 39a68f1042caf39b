/*
 * Generic item source: fetch an item by index, count the items, find an item's index.
 */
package com.lanriren.common.view.pickerview.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);


    int getItemsCount();


    int indexOf(T item);
}
