package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Battery level and time estimates. Times divide the remaining charge (the battery's charge
 * counter, else the level of a 3000 mAh battery) by a current draw: the measured one for the
 * remaining time, typical draws for calls, Wi-Fi and video, and an idle draw for the time that
 * stopping background apps saves.
 */
public class BatteryStats {

    private static final int TYPICAL_MAH = 3000;
    private static final int DEFAULT_MA = 200;
    private static final int IDLE_MA = 100;
    private static BatteryStats instance;
    private final Context context;

    private BatteryStats(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized BatteryStats getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryStats(context);
        }
        return instance;
    }

    /** Level in percent. */
    public int getLevel() {
        BatteryInfo info = getBatteryInfo(context);
        return info.getScale() <= 0 ? 0 : info.getLevel() * 100 / info.getScale();
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        Intent i = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return i == null ? new BatteryInfo(0, 100)
                : new BatteryInfo(i.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), i.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Minutes of phone calls left. */
    public static int getPhoneTimeOn(Context context) {
        return minutes(context, 300);
    }

    public static int getWifiTimeOn(Context context) {
        return minutes(context, 400);
    }

    public static int getVideoTimeOn(Context context) {
        return minutes(context, 500);
    }

    /** [hours, minutes] left at the current draw. */
    public static List<Integer> getRemainingTime(Context context) {
        return split(minutes(context, currentDraw(context)));
    }

    /** [hours, minutes] gained when the phone idles instead of drawing the current amount. */
    public static List<Integer> getSaveTime(Context context) {
        return split(Math.max(0, minutes(context, IDLE_MA) - minutes(context, currentDraw(context))));
    }

    /** Loads the user apps that are not stopped and hands them to the listener on the main thread. */
    public static void addListener(final BatteryListener listener) {
        final Context context = instance.context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                final List<AppInfo2> apps = new ArrayList<>();
                for (ApplicationInfo a : pm.getInstalledApplications(0)) {
                    if ((a.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                            && !a.packageName.equals(context.getPackageName())) {
                        apps.add(new AppInfo2(a.packageName, a.loadLabel(pm).toString()));
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }

    private static int minutes(Context context, int drawMa) {
        long mah = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            mah = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) / 1000;
        }
        if (mah <= 0) {
            mah = (long) getInstance(context).getLevel() * TYPICAL_MAH / 100;
        }
        return (int) (mah * 60 / drawMa);
    }

    private static int currentDraw(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            long ua = Math.abs(bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
            if (ua >= 1000) return (int) (ua / 1000);
        }
        return DEFAULT_MA;
    }

    private static List<Integer> split(int minutes) {
        return Arrays.asList(minutes / 60, minutes % 60);
    }
}
