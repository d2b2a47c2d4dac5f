/*
 * Builds one auto-cancelling notification on NotifyManager's channel and posts it through
 * NotifyManager under a fixed id; the body names the app from the given AppInfo2, and a tap starts
 * ScanActivity.
 */
package net.milelia;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;
import app.security.scan.ScanActivity;

/** Reminds the user to run a security scan, naming a threat still waiting. */
public class ReminderNotifier {
    /**
     * Also the PendingIntent request code; with FLAG_UPDATE_CURRENT a repeat call updates the same
     * pending intent rather than adding another.
     */
    static final int ID = 106;

    public static void show(AppInfo2 info) {
        Context context = BoosterApp.getAppContext();
        // The application context has no task of its own, so the activity starts in a new task.
        Intent intent = new Intent(context, ScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotifyManager.getInstance(context).post(ID, new NotificationCompat.Builder(context, NotifyManager.CHANNEL)
                .setSmallIcon(R.drawable.default_small_logo)
                .setContentTitle(context.getString(R.string.remind_scan_title))
                .setContentText(context.getString(R.string.remind_scan_text, info.getAppName()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }
}
