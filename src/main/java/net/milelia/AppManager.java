/*
 * Builds an AppInfo, with package, label and launch intent, for each activity answering MAIN with
 * category LAUNCHER. Icons are left for AppInfo to load when first asked.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/** The apps that the launcher shows. */
public class AppManager {

    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public List<AppInfo> getAppInfos() {
        Context context = BoosterApp.getAppContext();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> list = new ArrayList<>();
        // A package with several launcher activities yields one AppInfo per activity, so the list
        // can hold the same package more than once.
        for (ResolveInfo r : pm.queryIntentActivities(launcher, 0)) {
            AppInfo app = new AppInfo();
            app.setPackageName(r.activityInfo.packageName);
            app.setLabel(r.loadLabel(pm).toString());
            app.setIntent(pm.getLaunchIntentForPackage(r.activityInfo.packageName));
            list.add(app);
        }
        return list;
    }
}
