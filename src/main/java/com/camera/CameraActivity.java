/*
 * Asks SwitchUtils to open the camera and then finishes at once, so this screen is only a launch
 * point.
 */
package com.camera;

import android.app.Activity;
import android.os.Bundle;

import net.milelia.SwitchUtils;

/**
 * Opens the device camera and closes.
 */
public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchUtils.openCamera();
        finish();
    }
}
