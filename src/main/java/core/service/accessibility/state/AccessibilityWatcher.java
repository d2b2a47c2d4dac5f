package core.service.accessibility.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.booster.BoosterApp;

/** State of this app's accessibility service, and the way to the screen that turns it on. */
public class AccessibilityWatcher {
    public static boolean isEnabled() {
        Context context = BoosterApp.getAppContext();
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static void openSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }
}
