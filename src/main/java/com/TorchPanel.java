package com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.milelia.SwitchUtils;

/**
 * Tapping the panel switches the camera flash (torch) on and off.
 */
public class TorchPanel extends FrameLayout implements View.OnClickListener {
    public TorchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SwitchUtils.openFlash();
    }
}
