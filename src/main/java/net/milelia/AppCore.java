package net.milelia;

import android.content.Context;

import app.booster.BoosterApp;

/**
 * The app as the locker service sees it: its context and package, and opening other apps.
 */
public class AppCore {
    private static final AppCore instance = new AppCore();

    public static AppCore getInstance() {
        return instance;
    }

    public Context getContext() {
        return BoosterApp.getAppContext();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public void openPackage(String pkg) {
        PackageUtils.launchApp(getContext(), pkg);
    }

    /** The foreground app changed: a lock cover over another app comes off. */
    public void onPackageChanged(String pkg) {
        AppManager2.getInstance().show(pkg, null, true);
    }
}
