package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Installed-package checks and launching other apps.
 */
public class PackageUtils {
    /** The installed version code, -1 when the package is not installed. */
    public static int getVersionCode(Context c, String pkg) {
        try {
            return c.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void launchApp(Context c, String pkg) {
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            c.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
