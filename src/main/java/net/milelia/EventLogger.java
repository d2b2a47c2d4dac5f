/*
 * Sends home-screen events to TrackerManager, tagging each call with the name of the method used,
 * so logs can tell the four kinds apart.
 */
package net.milelia;

import net.lib.TrackerManager;

/**
 * Home screen flow events, sent to the tracker.
 */
public class EventLogger {
    public static void logAction(Object... args) {
        // The arguments are passed through as given, in any number and of any type.
        TrackerManager.send("EventLogger.logAction", args);
    }

    public static void logFlow(Object... args) {
        TrackerManager.send("EventLogger.logFlow", args);
    }

    public static void logScreenView(Object... args) {
        TrackerManager.send("EventLogger.logScreenView", args);
    }

    public static void logTap(Object... args) {
        TrackerManager.send("EventLogger.logTap", args);
    }
}
