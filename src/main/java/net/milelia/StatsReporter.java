/*
 * Forwards scan result page events (permission guide, process and result clicks, threat actions,
 * usage dialog) to TrackerManager.send. Each event goes under "StatsReporter." plus the method
 * name, with the caller's arguments as the payload, and the class keeps no state.
 */
package net.milelia;

import net.lib.TrackerManager;

/**
 * Scan result page events, sent to the tracker.
 */
public class StatsReporter {
    public static void logPermissionGuide(Object... args) {
        TrackerManager.send("StatsReporter.logPermissionGuide", args);
    }

    public static void logProcessClick(Object... args) {
        TrackerManager.send("StatsReporter.logProcessClick", args);
    }

    public static void logResultClick(Object... args) {
        TrackerManager.send("StatsReporter.logResultClick", args);
    }

    public static void logResultShown(Object... args) {
        TrackerManager.send("StatsReporter.logResultShown", args);
    }

    public static void logResultTypes(Object... args) {
        TrackerManager.send("StatsReporter.logResultTypes", args);
    }

    public static void logThreatAction(Object... args) {
        TrackerManager.send("StatsReporter.logThreatAction", args);
    }

    public static void logUsageDialogShown(Object... args) {
        TrackerManager.send("StatsReporter.logUsageDialogShown", args);
    }

    /**
     * This report sends through TrackerManager under the "StatsReporter.report" key, not to
     * StatisticsReporter's IStatics sink.
     */
    public static void report(Object... args) {
        TrackerManager.send("StatsReporter.report", args);
    }
}
