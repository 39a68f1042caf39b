// Stand-in for MPAndroidChart's AxisBase: an axis's shown range, its labels and grid lines (when enabled).
package com.github.mikephil.charting.components;

import java.util.Locale;

public abstract class AxisBase {
    private boolean mEnabled = true;
    private boolean mCustomMin, mCustomMax;
    private float mMin, mMax;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mMax = max;
    }

    /** The set minimum, or the given data minimum when none is set. */
    public float getMinimum(float dataMin) {
        return mCustomMin ? mMin : dataMin;
    }

    public float getMaximum(float dataMax) {
        return mCustomMax ? mMax : dataMax;
    }

    public String getFormattedLabel(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.format(Locale.getDefault(), "%.1f", value);
    }
}
