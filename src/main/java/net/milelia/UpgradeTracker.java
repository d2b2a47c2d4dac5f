package net.milelia;

import net.lib.TrackerManager;

/**
 * Reports the installed version on first launch, sent to the tracker.
 */
public class UpgradeTracker {
    public static void track(Object version) {
        TrackerManager.send("upgrade", version);
    }
}
