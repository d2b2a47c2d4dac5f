/*
 * Static wrappers over registering and unregistering receivers on a given Context.
 */
package net.milelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverHelper {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    /** Unregistering a receiver that is not registered is ignored. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Context throws IllegalArgumentException for a receiver it does not hold, so catching
            // it lets callers unregister without tracking whether they registered.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }
}
