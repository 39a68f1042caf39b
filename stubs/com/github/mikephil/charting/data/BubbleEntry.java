// Stand-in for MPAndroidChart's BubbleEntry: an x/y value drawn as a dot of the given diameter (dp).
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {
    private final float mSize;

    public BubbleEntry(float x, float y, float size, Object data) {
        super(x, y, data);
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }
}
