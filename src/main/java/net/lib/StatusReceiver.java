/*
 * Turns the ongoing notification on or off according to the broadcast action. Any other action is
 * ignored.
 */
package net.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cm.clnlib.LibConstants;

import net.milelia.NotifyManager;

/** Turns the ongoing notification bar on (ACTION_OPEN) or off (ACTION_CLOSE). */
public class StatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is on the left of equals, so a broadcast with a null action falls through
        // both branches and does nothing.
        if (LibConstants.UrlConstants.ACTION_OPEN.equals(action)) {
            NotifyManager.setEnabled(context, true);
        } else if (LibConstants.UrlConstants.ACTION_CLOSE.equals(action)) {
            NotifyManager.setEnabled(context, false);
        }
    }
}
