package com.lanriren.common.view.ecgview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The position in an ECG record; SeekBar's own max, progress and change listener.
 */
public class ECGSeekBar extends SeekBar {

    public ECGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
