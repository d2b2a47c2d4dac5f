/*
 * Every lookup goes through info, which turns an unknown package into null; callers map that null
 * to 0, an empty string or false.
 */
package net.milelia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Package manager look-ups: whether a package is installed, and this app's version. */
public class PackageChecker {

    private final PackageInfo self;

    private PackageChecker(Context context) {
        self = info(context, context.getPackageName());
    }

    /**
     * Not a singleton: each call builds a new checker and queries the package manager again.
     */
    public static PackageChecker getInstance(Context context) {
        return new PackageChecker(context);
    }

    public long getVersionCode() {
        // Stays 0 if this app's own package info could not be read.
        return self == null ? 0 : self.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo p = info(context, context.getPackageName());
        return p == null ? "" : p.versionName;
    }

    public static boolean isInstalled(Context context, String pkg) {
        return pkg != null && info(context, pkg) != null;
    }

    static PackageInfo info(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
