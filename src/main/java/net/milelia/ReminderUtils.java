/*
 * Helpers for the scan reminder: a date key for today, and a one-shot alarm that runs the reminder
 * check again.
 */
package net.milelia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.booster.BoosterApp;
import app.core.receiver.reminder.ScanReminderReceiver;

public class ReminderUtils {
    public static String getToday() {
        // Locale.US keeps the eight digits ASCII, year then month then day, whatever the device
        // locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Asks ScanReminderReceiver to check again in an hour; it applies the reminder limits. */
    public static void scheduleNextCheck() {
        Context context = BoosterApp.getAppContext();
        Intent intent = new Intent(context, ScanReminderReceiver.class).setAction(ReceiverActions.ACTION_CHECK_REMIND);
        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on each call, so a
        // new alarm replaces a pending one instead of stacking; RTC does not wake the device.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pi);
    }
}
