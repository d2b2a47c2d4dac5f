/*
 * Tells whether this app may draw over other apps. Below Android 6.0 there is no runtime check, so
 * it returns true.
 */
package overlay.util.check.perm;

import android.os.Build;
import android.provider.Settings;

import app.booster.BoosterApp;

public class OverlayChecker {
    public static boolean isAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(BoosterApp.getAppContext());
    }
}
