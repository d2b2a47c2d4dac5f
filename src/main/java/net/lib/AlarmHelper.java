package net.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.milelia.ReceiverActions;
import net.milelia.ReminderConfig;

import app.core.receiver.reminder.ScanReminderReceiver;

/**
 * Starts the scan reminder checks: ScanReminderReceiver gets ACTION_CHECK_REMIND now or after the
 * configured interval, and schedules the following checks itself.
 */
public class AlarmHelper {
    public static void schedule(Context c, boolean now) {
        Intent intent = new Intent(c, ScanReminderReceiver.class).setAction(ReceiverActions.ACTION_CHECK_REMIND);
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long delay = now ? 0 : ReminderConfig.getInstance().getIntervalHours() * AlarmManager.INTERVAL_HOUR;
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
    }
}
