/*
 * Static helpers for byte-size formatting, package lookups (icons, permissions, uninstall,
 * selectable apps), settings-screen and permission checks, battery and fast-charge state, timed
 * tip gating, the pending-notification flag, share links and temperature display. The size methods
 * all derive the unit from unitIndex, so the number and the unit always agree. The time-gated
 * checks compare a stored last-shown time through hasIntervalPassed, and the preference helpers go
 * through PrefWriter under the KEY_ constants.
 */
package net.milelia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fey.power.smart.booster.R;
import com.ralvatia.lck.utils.PreferenceSettingUtils;
import com.valbelix.sty.mgr.ScanManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.booster.BoosterApp;

public class AppIconLoader {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static final String KEY_PENDING = "notify_pending";
    private static final String KEY_SHARE_URL = "share_url";

    /**
     * Divides by 1024 until the value is under 1024 or the index reaches TB, so the index never
     * exceeds 4. For example, 1536 gives 1 (KB), 1023 gives 0 (B), and negative sizes give 0.
     */
    private static int unitIndex(long size) {
        int i = 0;
        double value = size;
        while (value >= 1024 && i < UNITS.length - 1) {
            value /= 1024;
            i++;
        }
        return i;
    }

    public static String formatSizeValue(long size) {
        int i = unitIndex(size);
        // Bytes print as a whole number, and larger units print with one decimal and a dot
        // separator. For example, 1536 gives 1.5, 1048576 gives 1.0, and 500 gives 500.
        return i == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", size / Math.pow(1024, i));
    }

    public static String getUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    public static String formatSize(long size) {
        return formatSizeValue(size) + " " + getUnit(size);
    }

    public static String[] splitSize(long size) {
        return new String[]{formatSizeValue(size), getUnit(size)};
    }

    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean hasIntervalPassed(long interval, long lastTime) {
        // True once at least interval milliseconds have passed. A lastTime of 0, the default the
        // callers use when nothing is stored, passes for any interval shorter than the current
        // time.
        return System.currentTimeMillis() - lastTime >= interval;
    }

    public static Drawable loadIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package is not installed. The ImageView overload below falls
            // back to the default activity icon instead.
            return null;
        }
    }

    public static void loadIcon(Context context, String pkg, PackageManager pm, ImageView imageView) {
        try {
            imageView.setImageDrawable(pm.getApplicationIcon(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            imageView.setImageDrawable(pm.getDefaultActivityIcon());
        }
    }

    public static boolean isSelectableApp(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // An app is selectable only if it is installed, has no FLAG_SYSTEM bit and is not this
            // app itself. An unknown package gives false.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !pkg.equals(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void uninstall(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // NEW_TASK lets a non-Activity context open the system uninstall prompt.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static List<String> getPermissions(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // The permissions are copied into a mutable ArrayList. An unknown package, or an
                // app that requests no permissions, gives an empty list rather than null.
                return new ArrayList<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new ArrayList<>();
    }

    public static String readAssetFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read signals the end of the stream, then decodes the
            // bytes as UTF-8.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing asset, returns null, so callers must handle
            // null.
            return null;
        }
    }

    public static boolean isUsageAccessSupported(Context context) {
        // Checks that a usage-access settings screen exists on the device before anything tries to
        // open it.
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isUsageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as granted,
        // so MODE_DEFAULT and MODE_IGNORED both give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void showGuide(Context context, String message, Handler handler, Runnable callback, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // From an Activity, the result comes back under requestCode. Other contexts need NEW_TASK
        // and get no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        // The callback is posted 500 ms after the settings screen is opened, regardless of what
        // the user does there.
        handler.postDelayed(callback, 500);
    }

    public static void load(Activity activity) {
        // Only shows the storage-permission guide toast.
        Toast.makeText(activity, R.string.storage_permission_guide, Toast.LENGTH_LONG).show();
    }

    public static boolean hasNotificationIcon(Context context) {
        // True when the device has a notification-listener settings screen to open.
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in this process's own importance. Only IMPORTANCE_FOREGROUND
        // gives true, so a visible but not foreground process gives false.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isAnimating(Context context) {
        // True only for an Activity whose decor view currently has an Animation set. Any other
        // context gives false.
        return context instanceof Activity && ((Activity) context).getWindow().getDecorView().getAnimation() != null;
    }

    public static boolean isFastChargeEnabled(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        // Enabled once the configured show interval has passed since the fast-charger dialog last
        // showed. With no stored time (0), it is enabled at once.
        return hasIntervalPassed(prefs.getFastChargerDialogShowInterval(),
                prefs.getLong(PrefsManager.FastChargerKeys.fastChargerDialogLastShowTime, 0L));
    }

    public static int getFastChargerState() {
        Intent battery = BoosterApp.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Uses the same sticky-broadcast test as the charging push: any nonzero EXTRA_PLUGGED maps
        // to the on state, and a null intent maps to off.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                ? PrefsManager.FastChargerKeys.fastChargerStateOn : PrefsManager.FastChargerKeys.fastChargerStateOff;
    }

    public static boolean shouldShowTip(Context context) {
        // The tip is due only while the app lock is off and at least 24 hours (86,400,000 ms) have
        // passed since it last showed.
        return !PreferenceSettingUtils.getInstance().isLockEnabled()
                && hasIntervalPassed(24 * 60 * 60 * 1000L, PrefsManager.getInstance().getAppLockTipDialogLastShowTime());
    }

    public static void setPending(Context context, boolean pending) {
        PrefWriter.putBoolean(context, KEY_PENDING, pending);
        // The flag is written before this check, so a notification that is already showing is
        // shown again after the new value is stored. If it is not showing, nothing is posted.
        if (NotifyManager.isNotificationShowing(context)) {
            NotifyManager.showNotification(context);
        }
    }

    public static boolean getPending() {
        return PrefWriter.getBoolean(BoosterApp.getAppContext(), KEY_PENDING, false);
    }

    public static String getShareUrl() {
        // Built from this app's package name. The URL saved by preload is read only by share, not
        // here.
        return "https://play.google.com/store/apps/details?id=" + BoosterApp.getAppContext().getPackageName();
    }

    public static void preload(Context context, String url) {
        PrefWriter.putString(context, KEY_SHARE_URL, url);
    }

    public static void share(Activity activity, String fallbackUrl, String imageUrl, String title, String subject, String text) {
        // Uses the URL saved by preload, or fallbackUrl when none has been saved.
        String url = PrefWriter.getString(activity, KEY_SHARE_URL, fallbackUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The parts are joined with single spaces: "text url" without an image URL, or "text url
        // image" when one is given.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(imageUrl) ? text + " " + url : text + " " + url + " " + imageUrl);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static long toTemperature(long celsius) {
        // Integer math truncates the result. For example, 37 °C gives 37*9/5 = 66 (66.6
        // truncated), plus 32, so 98.
        return ScanManager.getInstance().isFahrenheit() ? celsius * 9 / 5 + 32 : celsius;
    }
}
