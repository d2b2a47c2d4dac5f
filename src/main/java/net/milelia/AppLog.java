/*
 * Thin wrappers over android.util.Log: debug and info take the caller's tag, while infoFormat and
 * warn log under the fixed tag AppLog.
 */
package net.milelia;

import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoFormat(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
