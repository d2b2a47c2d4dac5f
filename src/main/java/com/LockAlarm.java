/*
 * Keeps at most one repeating tick per action on a main-thread Handler. Start replaces any earlier
 * tick for the action. Each tick sends a broadcast limited to this app's package and then
 * schedules itself again after the interval; cancel stops it.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.milelia.LockConstants;

import java.util.HashMap;
import java.util.Map;

/** Broadcasts an action to this app at a fixed interval, for the locker's foreground checks. */
public class LockAlarm {
    public static final String ACTION_CHECK = LockConstants.ALARM_ACTION;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> ticks = new HashMap<>();

    public static synchronized void start(Context context, final String action, final long intervalMs) {
        // Without this, a second start for the same action would leave the old tick running
        // alongside the new one.
        cancel(context, action);
        // Uses the application context, so the self-repeating runnable holds no activity.
        final Context app = context.getApplicationContext();
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
                handler.postDelayed(this, intervalMs);
            }
        };
        ticks.put(action, tick);
        handler.postDelayed(tick, intervalMs);
    }

    public static synchronized void cancel(Context context, String action) {
        Runnable tick = ticks.remove(action);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
