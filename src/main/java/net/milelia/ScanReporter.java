/*
 * Each method passes its arguments unchanged to TrackerManager.send, tagged with its own class and
 * method name. The tag string is what tells the events apart.
 */
package net.milelia;

import net.lib.TrackerManager;

/**
 * Deep scan and virus pop-up events, sent to the tracker.
 */
public class ScanReporter {
    /**
     * The tags are literal strings, so renaming a method does not change what is sent.
     */
    public static void report(Object... args) {
        TrackerManager.send("ScanReporter.report", args);
    }

    public static void reportExitShown(Object... args) {
        TrackerManager.send("ScanReporter.reportExitShown", args);
    }

    public static void reportExitConfirm(Object... args) {
        TrackerManager.send("ScanReporter.reportExitConfirm", args);
    }

    public static void onDeepScanCleaned(Object... args) {
        TrackerManager.send("ScanReporter.onDeepScanCleaned", args);
    }

    public static void trackClipVirusAction(Object... args) {
        TrackerManager.send("ScanReporter.trackClipVirusAction", args);
    }
}
