package com;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tapping the panel switches the camera flash (torch) on and off.
 */
public class TorchPanel extends FrameLayout implements View.OnClickListener {
    private boolean on;

    public TorchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            manager.setTorchMode(manager.getCameraIdList()[0], !on);
            on = !on;
        } catch (Exception e) {
            // no camera with a flash
        }
    }
}
