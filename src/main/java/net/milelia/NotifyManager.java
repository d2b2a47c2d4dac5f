/*
 * Owns the app's notification plumbing as a singleton bound to the application context. It creates
 * the push channel on Android 8+, posts and cancels notifications by id, and keeps the ongoing bar
 * in step with a preference. A main-thread timer hands each push name to the PushListener every
 * PUSH_PERIOD; startService arms that timer, and pushes reach code only after setPushListener. A
 * package-to-id map lets a package's notification be withdrawn when that package goes away.
 */
package net.milelia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import java.util.HashMap;
import java.util.Map;

import app.background.service.BackgroundWorkService;
import app.home.HomeActivity;

/** Posts the app's notifications and asks the push checkers to run every PUSH_PERIOD. */
public class NotifyManager {
    static final String CHANNEL = "push";
    static final int ONGOING_ID = 100;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
     */
    static final long PUSH_PERIOD = 30 * 60 * 1000L;
    private static final String ENABLED_KEY = "notify_bar_enabled";
    private static NotifyManager instance;
    private final Context context;
    private final NotificationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps one notification id per package; marking the same package again keeps only the newest
     * id.
     */
    private final Map<String, Integer> pushed = new HashMap<>();
    private PushListener pushListener;

    public interface PushListener {
        void onPush(String pushName);
    }

    private final Runnable pushTick = new Runnable() {
        @Override
        public void run() {
            // With no listener nothing is checked, but the timer is still rescheduled.
            if (pushListener != null) {
                for (String name : new String[]{PushConstants.PushName.BATTERY, PushConstants.PushName.TEMPERATURE,
                        PushConstants.PushName.JUNK, PushConstants.PushName.NOTIFICATION, PushConstants.PushName.LOCK,
                        PushConstants.PushName.DEEP_CLEAN, PushConstants.PushName.BATTERY_CHARGING,
                        PushConstants.PushName.BATTERY_SAVE}) {
                    pushListener.onPush(name);
                }
            }
            // Dropping any queued tick first keeps a single pending tick, even if this runs while
            // another is posted.
            handler.removeCallbacks(this);
            handler.postDelayed(this, PUSH_PERIOD);
        }
    };

    private NotifyManager(Context context) {
        // The application context is kept so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications on Android 8+ need a channel, so the CHANNEL id used by every builder
            // here is created first.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static synchronized NotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyManager(context);
        }
        return instance;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the user keeps the ongoing notification bar on. */
    public static boolean isEnabled(Context context) {
        return PrefsManager.getInstance().getBoolean(ENABLED_KEY, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsManager.getInstance().putBoolean(ENABLED_KEY, enabled);
        // Applies the new setting at once by showing or removing the bar.
        showNotification(context);
    }

    /** Day windows for push and popup limits start at the first launch time. */
    public static long getStartTime(Context context) {
        return PopManager.getFirstLaunchTime(context);
    }

    public static boolean isNotificationShowing(Context context) {
        // getActiveNotifications needs Android 6, so older versions always report the bar as not
        // showing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (StatusBarNotification n : getInstance(context).manager.getActiveNotifications()) {
            if (n.getId() == ONGOING_ID) {
                return true;
            }
        }
        return false;
    }

    /** Shows the ongoing notification when enabled, removes it otherwise. */
    public static void showNotification(Context context) {
        NotifyManager nm = getInstance(context);
        if (!isEnabled(context)) {
            // Cancelling uses the same ONGOING_ID as the post below, so turning the setting off
            // removes the bar.
            nm.cancel(ONGOING_ID);
            return;
        }
        Intent intent = new Intent(nm.context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posting again under ONGOING_ID replaces any bar already shown instead of adding a second
        // one.
        nm.post(ONGOING_ID, new NotificationCompat.Builder(nm.context, CHANNEL)
                .setSmallIcon(R.drawable.default_small_logo)
                .setContentTitle(nm.context.getString(R.string.app_name))
                .setContentText(nm.context.getString(R.string.notify_bar_text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(nm.context, ONGOING_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    /** Brings up the ongoing notification and starts the push checks. */
    public static void startService(Context context) {
        BackgroundWorkService.startBroadcastNotification(context, BackgroundWorkService.BroadCastNotfyType.APP_CONFIG_CHANGE);
        NotifyManager nm = getInstance(context);
        // The first checks run one full period after this call, not immediately, and repeated
        // calls restart the wait.
        nm.handler.removeCallbacks(nm.pushTick);
        nm.handler.postDelayed(nm.pushTick, PUSH_PERIOD);
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    void post(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }

    public void markPushed(String pkg, int id) {
        pushed.put(pkg, id);
    }

    /** Removes the notification pushed for a package that is gone. */
    public void removePackage(String pkg) {
        // A package never marked, or already removed, has no id, so nothing is cancelled.
        Integer id = pushed.remove(pkg);
        if (id != null) {
            cancel(id);
        }
    }

    /** Shows a toast tip: the callback's text, or the plain tip for a scene. */
    public void showTip(Object type, Object scene) {
        if (scene instanceof TipCallback) {
            TipCallback callback = (TipCallback) scene;
            // The callback decides whether its tip shows, and it hears back through onShown only
            // when the tip was shown.
            if (callback.shouldShow()) {
                Toast.makeText(context, callback.getTipText(), Toast.LENGTH_SHORT).show();
                callback.onShown();
            }
        } else {
            Toast.makeText(context, R.string.notify_tip_text, Toast.LENGTH_SHORT).show();
        }
    }
}
