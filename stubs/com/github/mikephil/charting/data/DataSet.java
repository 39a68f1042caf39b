// Stand-in for MPAndroidChart's DataSet: a list of entries drawn in one colour (no legend, so the label is not kept).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> mValues;
    private int mColor = Color.rgb(0x20, 0x8a, 0xff);
    private boolean mDrawValues;

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDrawValues(boolean draw) {
        mDrawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
