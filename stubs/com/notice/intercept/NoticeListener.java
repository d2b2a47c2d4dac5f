// Stand-in for the notification-cleaner SDK's interceptor: a notification listener that keeps the app and time of each notification other apps post while it runs, and cancels them on clean.
package com.notice.intercept;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.notice.intercept.mvp.model.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoticeListener extends NotificationListenerService {
    private static final List<HistoryBean> history = new CopyOnWriteArrayList<>();
    /** The listener the system has bound (notification access on), or null. */
    private static NoticeListener connected;

    /** The notifications seen so far, oldest first. */
    public static List<HistoryBean> getHistory() {
        return new ArrayList<>(history);
    }

    /** Cancels the other apps' notifications still shown and empties the history; returns how many were cancelled. */
    public static int clean() {
        int count = 0;
        NoticeListener listener = connected;
        if (listener != null) {
            for (StatusBarNotification sbn : listener.getActiveNotifications()) {
                if (!sbn.getPackageName().equals(listener.getPackageName()) && sbn.isClearable()) {
                    listener.cancelNotification(sbn.getKey());
                    count++;
                }
            }
        }
        history.clear();
        return count;
    }

    @Override
    public void onListenerConnected() {
        connected = this;
    }

    @Override
    public void onListenerDisconnected() {
        connected = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!sbn.getPackageName().equals(getPackageName())) {
            history.add(new HistoryBean(sbn.getPackageName(), sbn.getPostTime()));
        }
    }
}
