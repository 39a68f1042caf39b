/*
 * Supplies wheel items by position straight from the caller's list, and finds an item's position
 * using the list's own equality.
 */
package com.lanriren.common.view.pickerview.adapter;

import java.util.List;

/**
 * Wheel items from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public T getItem(int index) {
        // An index outside 0..size-1 gives null instead of throwing.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public int indexOf(T item) {
        return mItems.indexOf(item);
    }
}
