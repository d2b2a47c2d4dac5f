package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Level slider of the quick panel.
 */
public class VolumeSlider extends SeekBar {
    public VolumeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
