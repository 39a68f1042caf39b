/*
 * Maps a gravity value to an animation resource id. Bottom gravity gives the slide-in or slide-out
 * resource, and every other gravity gives -1.
 */
package com.lanriren.common.view.pickerview.utils;

import android.view.Gravity;

import com.lanriren.heybelt.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnim) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_from_bottom_in : R.anim.slide_from_bottom_out;
            case Gravity.TOP:
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER:
            default:
                return INVALID;
        }

    }
}
