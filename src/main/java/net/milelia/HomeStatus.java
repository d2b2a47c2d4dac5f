/*
 * Keeps the home screen's status in static fields and writes the whole state to the debug log on
 * every change. A change to any field logs the current values of all three.
 */
package net.milelia;

import android.app.Activity;
import android.util.Log;

/** Status of the home screen reported with analytics: protection and permission, 1 on, 0 off, -1 unknown. */
public class HomeStatus {
    private static String page;
    /**
     * Starts at -1 (unknown) and returns to -1 after reset.
     */
    private static int protection = -1;
    private static int permission = -1;

    public static void reset() {
        // Clears the page as well, so logs show null until the next attach.
        page = null;
        protection = -1;
        permission = -1;
    }

    public static void attach(Activity activity) {
        // Only the class's simple name is kept, not the activity itself.
        page = activity.getClass().getSimpleName();
        log();
    }

    public static void setProtection(int value) {
        protection = value;
        log();
    }

    public static void setPermission(int value) {
        permission = value;
        log();
    }

    private static void log() {
        Log.d("HomeStatus", page + " protection=" + protection + " permission=" + permission);
    }
}
