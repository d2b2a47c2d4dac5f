package net.milelia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import overlay.util.check.perm.OverlayChecker;

/** Opens the settings screens of the two special permissions, usage access then overlay, each only while it is missing. */
public class PermissionNavigator {
    public static void openFirst(Activity activity) {
        if (!AppIconLoader.isUsageAccessGranted(activity)) activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void openSecond(Activity activity) {
        if (!OverlayChecker.isAllowed()) activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
    }
}
