/*
 * Lazily created singleton that holds the system NotificationManager; cancel removes a posted
 * notification by its id.
 */
package net.milelia;

import android.app.NotificationManager;
import android.content.Context;

/** Notifications raised for scan findings, cancelled by the finding's id. */
public class RiskNotifier {

    private static RiskNotifier instance;
    private final NotificationManager manager;

    private RiskNotifier(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two threads cannot build two instances; the application context is kept so
     * no activity stays referenced.
     */
    public static synchronized RiskNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new RiskNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
