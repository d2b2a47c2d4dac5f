/*
 * load calls onStart at once, then checks apps on a new thread. It posts the finished list to the
 * main looper, so onLoaded runs on the UI thread after every app has been checked. setCallback
 * must be called before load.
 */
package net.milelia;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.booster.BoosterApp;

/** Checks the installed user apps with the virus engine and reports the threats not ignored. */
public class ThreatInfoLoader {

    private ThreatInfoCallback callback;

    public void setCallback(ThreatInfoCallback callback) {
        this.callback = callback;
    }

    public void load() {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                VirusScanEngine engine = VirusScanEngine.getInstance();
                Map<String, ThreatInfo> ignored = engine.getIgnoredItems();
                final List<ScanTaskInfo> threats = new ArrayList<>();
                for (ApplicationInfo a : BoosterApp.getAppContext().getPackageManager().getInstalledApplications(0)) {
                    // System apps and this app itself are skipped, so only other user-installed
                    // apps reach the engine.
                    if ((a.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || a.packageName.equals(BoosterApp.getAppContext().getPackageName())) continue;
                    ThreatInfo t = engine.checkPackage(a.packageName);
                    // ignored is read once before the loop, so an item ignored while the scan runs
                    // can still appear in this result.
                    if (t != null && t.getLevel() != Priority.LOW.getValue()
                            && !ignored.containsKey(t.getKey())) {
                        threats.add(new ScanTaskInfo(t.getPackageName(), t.getAppName()));
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback field is read when the post runs, so a callback set during
                        // the scan receives the result.
                        callback.onLoaded(threats);
                    }
                });
            }
        }).start();
    }
}
