// Stand-in for the notification-cleaner SDK's entry point: usage access is real; launch cancels the other apps' notifications that NoticeListener holds and opens the result page with their count.
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.notice.intercept.NoticeListener;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import net.lib.UsageCallback;

public class AppUsageChecker {

    private static boolean grantedAtStart;

    public static void init(Context context, boolean granted) {
        grantedAtStart = granted;
    }

    public static void setCallback(UsageCallback callback) {
    }

    public static boolean hasUsageAccess(Context context) {
        return AppIconLoader.isUsageAccessGranted(context);
    }

    /** Access was missing at start and is still missing: the user passed on it. */
    public static boolean isUsageSkipped(Context context) {
        return !grantedAtStart && !hasUsageAccess(context);
    }

    public static boolean isEnabled(Context context) {
        return hasUsageAccess(context);
    }

    /**
     * Cleans the notifications other apps posted (see NoticeListener.clean) and opens resultClass as the
     * notification-cleaner result with the count in "listSize". Without notification access, opens its
     * settings screen instead and returns false.
     */
    public static boolean launch(Context context, int source, String resultClass) {
        if (!NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return false;
        }
        int count = NoticeListener.clean();
        Log.i("AppUsageChecker", "notifications cleaned: " + count);
        context.startActivity(new Intent().setClassName(context, resultClass)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFICATION_CLEANER)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, source)
                .putExtra("listSize", count)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static void requestAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
