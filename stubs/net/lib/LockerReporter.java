// Stand-in for the locker module's statistics SDK.
package net.lib;

import android.content.Context;

public class LockerReporter {
    public static void init(Context c, String channel, String productId) {
        TrackerManager.send("locker_init", channel, productId);
    }
}
