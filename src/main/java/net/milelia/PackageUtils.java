package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

/**
 * Installed-package checks and launching other apps.
 */
public class PackageUtils {
    /** The installed version code, -1 when the package is not installed. */
    public static int getVersionCode(Context c, String pkg) {
        PackageInfo p = PackageChecker.info(c, pkg);
        return p == null ? -1 : p.versionCode;
    }

    public static void launchApp(Context c, String pkg) {
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            c.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
