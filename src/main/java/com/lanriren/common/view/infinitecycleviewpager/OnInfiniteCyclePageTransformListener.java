/*
 * Callback hooks run before and after a page view is transformed at a position.
 */
package com.lanriren.common.view.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
