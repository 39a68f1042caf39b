/*
 * Converts density-independent pixels to screen pixels using the display metrics of the given
 * resources.
 */
package com.lanriren.heybelt.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dp2px(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
