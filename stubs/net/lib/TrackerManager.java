// Stand-in for the analytics upload SDK: keeps the events in memory and writes them to the log.
package net.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerManager {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static final TrackerManager instance = new TrackerManager();
    private static boolean enabled = true;

    public static TrackerManager getInstance(Context c) {
        return instance;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** The version code of the installed app, 0 when it cannot be read. */
    public static int getBuildId(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void send(String name, Object... args) {
        if (enabled) {
            String event = name + Arrays.deepToString(args);
            events.add(event);
            Log.i("Tracker", event);
        }
    }
}
