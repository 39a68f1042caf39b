// Stand-in for MPAndroidChart's DataSet: a labelled list of entries drawn in one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(0x20, 0x8a, 0xff);
    private boolean mDrawValues;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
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
