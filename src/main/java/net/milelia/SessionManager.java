/*
 * Singleton receiver for the system minute tick. start and stop register it on the application
 * context and unregister it again, and each tick redraws HomePanel's clock.
 */
package net.milelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.booster.BoosterApp;

/** While the overlay panel shows, keeps its clock current on each minute tick. */
public class SessionManager extends BroadcastReceiver {
    private static final SessionManager instance = new SessionManager();
    /**
     * Stops a second registration, and an unregister while not registered, which Context would
     * reject.
     */
    private boolean started;

    public static SessionManager getInstance() {
        return instance;
    }

    public void start() {
        if (!started) {
            // The time tick is delivered only to receivers registered at runtime, so it cannot be
            // declared in the manifest.
            BoosterApp.getAppContext().registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            BoosterApp.getAppContext().unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HomePanel.getInstance().refreshClock();
    }
}
