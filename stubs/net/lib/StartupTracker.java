// Stand-in for the startup tracking SDK.
package net.lib;

import android.content.Context;

public class StartupTracker {
    public static void init(Context c) {
        TrackerManager.send("startup");
    }
}
