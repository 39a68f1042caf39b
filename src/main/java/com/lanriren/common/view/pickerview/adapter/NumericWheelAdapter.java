/*
 * Maps wheel positions to consecutive integers starting at the minimum, so a position and its
 * value always differ by the same offset.
 */
package com.lanriren.common.view.pickerview.adapter;

/**
 * Wheel items min..max, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int mMin;
    private final int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public Integer getItem(int index) {
        return mMin + index;
    }

    @Override
    public int getItemsCount() {
        // For min 1 and max 12 this gives 12; a max below the min gives 0, not a negative count.
        return Math.max(0, mMax - mMin + 1);
    }

    @Override
    public int indexOf(Integer item) {
        // The inverse of getItem: value 5 with min 1 is position 4.
        return item - mMin;
    }
}
