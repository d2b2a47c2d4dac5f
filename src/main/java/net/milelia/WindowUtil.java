/*
 * Picks the window type for overlay windows, which depends on the Android version.
 */
package net.milelia;

import android.os.Build;
import android.view.WindowManager;

public class WindowUtil {
    public static int getOverlayWindowType() {
        // TYPE_APPLICATION_OVERLAY from Android 8.0 (O) on, TYPE_PHONE on earlier versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
