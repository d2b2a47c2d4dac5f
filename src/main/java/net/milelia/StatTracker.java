/*
 * Forwards home, boost, clean, shortcut and one-tap screen events to TrackerManager.send, with one
 * static method per event. Every method sends the key "StatTracker." plus its own name, followed
 * by the caller's arguments as an Object array. The key is therefore fixed by which method is
 * called, and the payload is whatever the caller passes. The class holds no state of its own, so
 * its methods need no setup and no order of calls.
 */
package net.milelia;

import net.lib.TrackerManager;

/**
 * Home, boost, clean and shortcut screen events, sent to the tracker.
 */
public class StatTracker {
    /**
     * Called with no arguments, Java passes args as an empty array, so send still gets the key
     * with a zero-length payload.
     */
    public static void onShortcutViewCreated(Object... args) {
        // The key is a string literal, not derived from the method, so renaming a method leaves
        // the key it sends unchanged.
        TrackerManager.send("StatTracker.onShortcutViewCreated", args);
    }

    public static void trackAction(Object... args) {
        TrackerManager.send("StatTracker.trackAction", args);
    }

    public static void trackBackClick(Object... args) {
        TrackerManager.send("StatTracker.trackBackClick", args);
    }

    public static void trackBoostBack(Object... args) {
        TrackerManager.send("StatTracker.trackBoostBack", args);
    }

    public static void trackCardClick(Object... args) {
        TrackerManager.send("StatTracker.trackCardClick", args);
    }

    public static void trackCleanClick(Object... args) {
        TrackerManager.send("StatTracker.trackCleanClick", args);
    }

    public static void trackExitConfirm(Object... args) {
        TrackerManager.send("StatTracker.trackExitConfirm", args);
    }

    public static void trackExitDialogShow(Object... args) {
        TrackerManager.send("StatTracker.trackExitDialogShow", args);
    }

    public static void trackFlow(Object... args) {
        TrackerManager.send("StatTracker.trackFlow", args);
    }

    public static void trackPage(Object... args) {
        TrackerManager.send("StatTracker.trackPage", args);
    }

    public static void trackScanInfo(Object... args) {
        TrackerManager.send("StatTracker.trackScanInfo", args);
    }

    public static void trackScanResult(Object... args) {
        TrackerManager.send("StatTracker.trackScanResult", args);
    }

    public static void trackShortcutEvent(Object... args) {
        TrackerManager.send("StatTracker.trackShortcutEvent", args);
    }

    public static void trackSource(Object... args) {
        TrackerManager.send("StatTracker.trackSource", args);
    }

    public static void trackStep(Object... args) {
        TrackerManager.send("StatTracker.trackStep", args);
    }

    /**
     * record and the record* methods use the same StatTracker prefix as the track* ones, so a
     * receiver tells all these events apart only by the text after the dot.
     */
    public static void record(Object... args) {
        TrackerManager.send("StatTracker.record", args);
    }

    public static void recordClick(Object... args) {
        TrackerManager.send("StatTracker.recordClick", args);
    }

    public static void recordLaunch(Object... args) {
        TrackerManager.send("StatTracker.recordLaunch", args);
    }

    public static void recordView(Object... args) {
        TrackerManager.send("StatTracker.recordView", args);
    }

    public static void reportBoostResult(Object... args) {
        TrackerManager.send("StatTracker.reportBoostResult", args);
    }

    public static void reportCards(Object... args) {
        TrackerManager.send("StatTracker.reportCards", args);
    }

    public static void reportEntry(Object... args) {
        TrackerManager.send("StatTracker.reportEntry", args);
    }

    public static void trackOneTapDone(Object... args) {
        TrackerManager.send("StatTracker.trackOneTapDone", args);
    }

    public static void trackOneTapShow(Object... args) {
        TrackerManager.send("StatTracker.trackOneTapShow", args);
    }
}
