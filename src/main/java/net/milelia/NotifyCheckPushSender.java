/*
 * Turns one PushItem into a posted notification. It builds the item's intent and skips any item
 * with no intent or that is not available. Otherwise it posts through NotifyManager under the
 * item's id, then records the showing against its rule and the time under its type.
 */
package net.milelia;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;

/** Posts a PushItem as a notification and counts it against its rule. */
public class NotifyCheckPushSender {
    private final PushItem item;

    public NotifyCheckPushSender(PushItem item) {
        this.item = item;
    }

    public void send() {
        Context context = BoosterApp.getAppContext();
        Intent intent = item.createIntent(context);
        if (intent == null || !item.isAvailable(context)) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The item id serves as both request code and notification id, so a repeat of the same
        // item replaces its pending intent extras and its notification.
        PendingIntent pi = PendingIntent.getActivity(context, item.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotifyManager nm = NotifyManager.getInstance(context);
        nm.post(item.id, new NotificationCompat.Builder(context, NotifyManager.CHANNEL)
                .setSmallIcon(R.drawable.default_small_logo)
                .setLargeIcon(item.icon)
                .setContentTitle(item.name)
                .setContentText(item.text)
                .setSubText(item.subtitle)
                .setContentIntent(pi)
                .setAutoCancel(item.isAutoDismiss())
                .build());
        if (item.ruleItem != null) {
            PushItem.recordShown(context, item.ruleItem);
        }
        PrefWriter.putLong(context, "check_" + item.getType(), System.currentTimeMillis());
    }
}
