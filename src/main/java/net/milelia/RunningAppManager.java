/*
 * Queries daily usage buckets for the past 24 hours. It keeps each user app once, with its label,
 * if the app had foreground time. Without usage access the query gives an empty list, so the
 * result is empty.
 */
package net.milelia;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/** User apps used in the last 24 hours, from usage stats (needs usage access). */
public class RunningAppManager {

    private static final RunningAppManager instance = new RunningAppManager();

    public static RunningAppManager getInstance() {
        return instance;
    }

    public List<AppInfo> getRunningApps() {
        Context context = BoosterApp.getAppContext();
        PackageManager pm = context.getPackageManager();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<AppInfo> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // A package can show up in more than one daily bucket, hence the seen list. E.g. two
        // buckets for one app give one entry.
        for (UsageStats s : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 3600 * 1000L, now)) {
            String pkg = s.getPackageName();
            // This app and apps with no foreground time are skipped before any package lookup.
            if (s.getTotalTimeInForeground() <= 0 || seen.contains(pkg) || pkg.equals(context.getPackageName())) continue;
            try {
                // An app that is gone but still in the usage history throws NameNotFoundException
                // and is left out. It is not added to seen, so a later bucket looks it up again.
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                AppInfo app = new AppInfo();
                app.setPackageName(pkg);
                app.setLabel(info.loadLabel(pm).toString());
                list.add(app);
                seen.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return list;
    }
}
