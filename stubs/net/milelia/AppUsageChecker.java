// Stand-in for the notification-cleaner SDK's entry point: usage access is real, the cleaner screen is absent.
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import net.lib.UsageCallback;

public class AppUsageChecker {

    private static boolean grantedAtStart;

    public static void init(Context context, boolean granted) {
        grantedAtStart = granted;
    }

    public static void setCallback(UsageCallback callback) {
    }

    public static boolean hasUsageAccess(Context context) {
        return AppIconLoader.isUsageAccessGranted(context);
    }

    /** Access was missing at start and is still missing: the user passed on it. */
    public static boolean isUsageSkipped(Context context) {
        return !grantedAtStart && !hasUsageAccess(context);
    }

    public static boolean isEnabled(Context context) {
        return hasUsageAccess(context);
    }

    /** The cleaner screen is not part of this build: nothing opens and false is returned. */
    public static boolean launch(Context context, int source, String resultClass) {
        Log.i("AppUsageChecker", "notification cleaner not available");
        return false;
    }

    public static void requestAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
