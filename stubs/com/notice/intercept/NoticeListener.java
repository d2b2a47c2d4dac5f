// Stand-in for the notification-cleaner SDK's interceptor: a notification listener that keeps the app and time of each notification other apps post while it runs.
package com.notice.intercept;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.notice.intercept.mvp.model.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoticeListener extends NotificationListenerService {
    private static final List<HistoryBean> history = new CopyOnWriteArrayList<>();

    /** The notifications seen so far, oldest first. */
    public static List<HistoryBean> getHistory() {
        return new ArrayList<>(history);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!sbn.getPackageName().equals(getPackageName())) {
            history.add(new HistoryBean(sbn.getPackageName(), sbn.getPostTime()));
        }
    }
}
