package net.milelia;

import android.content.Context;

import java.util.List;

public class LockUtils {
    /** Readies the lock overlay before a Wi-Fi or Bluetooth lock is applied. */
    public static void prepareTopview(Context context) {
        AppManager2.init(context);
    }

    public static List<String> getLockedPackages(Context context) {
        return LockManager.getInstance().getLockedPackages();
    }

    public static boolean isLockedPackage(String pkg) {
        return LockManager.getInstance().isLocked(pkg);
    }
}
