/*
 * Opens the system app-details screen for this app, which the activity starts.
 */
package net.milelia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsLauncher {
    public static void openAppSettings(Activity activity) {
        // The settings action takes the app as a package: URI.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }
}
