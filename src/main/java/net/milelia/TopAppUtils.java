/*
 * Reads the last minute of usage events and returns the package of the latest move to the
 * foreground, or null when there is none.
 */
package net.milelia;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.booster.BoosterApp;

/** The app in the foreground, from the usage events of the last minute (needs usage access). */
public class TopAppUtils {

    public static String getTopPackage() {
        UsageStatsManager usm = (UsageStatsManager) BoosterApp.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // An app that came to the foreground more than a minute ago and is still on top has no
        // event in this window, so null is returned.
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event e = new UsageEvents.Event();
        String top = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(e);
            if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Events arrive in time order, so each later match overwrites top and the last one
                // wins.
                top = e.getPackageName();
            }
        }
        return top;
    }
}
