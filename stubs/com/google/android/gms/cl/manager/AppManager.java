// Stand-in for the outside cleaning engine's app/process manager.
package com.google.android.gms.cl.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cl.CleanAgent;
import com.google.android.gms.cl.data.process.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    /** Packages of the running processes, this app's own left out. */
    public static List<String> getRunningTaskList(Context context) {
        List<String> list = new ArrayList<>();
        for (ProcessInfo p : CPUManager.getCpuUsage(context)) {
            String pkg = p.getProcess_PackgeName();
            if (!list.contains(pkg) && !pkg.equals(context.getPackageName())) {
                list.add(pkg);
            }
        }
        return list;
    }

    public static void killApp(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
    }

    /** Names that are no installed package (e.g. native daemons) count as system. */
    public static boolean isSystemApp(String pkg) {
        try {
            ApplicationInfo info = CleanAgent.getInstance().getContext().getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
