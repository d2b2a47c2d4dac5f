package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ralvatia.lck.service.LockerService;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.booster.BoosterApp;

/**
 * The app lock: which packages are locked (kept in prefs as one comma-separated value) and which
 * of them the user has unlocked since the screen last went off.
 */
public class LockManager {
    private static final String LOCKED_KEY = "locked_packages";
    private static LockManager instance;
    private final Set<String> locked = new LinkedHashSet<>();
    private final Set<String> unlocked = new HashSet<>();

    private LockManager() {
        String saved = PrefsManager.getInstance().getString(LOCKED_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            locked.addAll(Arrays.asList(saved.split(",")));
        }
    }

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /** How often LockerService looks at the foreground app, in ms. */
    public static long getCheckInterval() {
        return 500L;
    }

    public boolean isLockEnabled() {
        return PreferenceSettingUtils.getInstance().isLockEnabled();
    }

    /** Locking works when the lock is on and a password is set and switched on. */
    public boolean isEnabled() {
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        return prefs.isLockEnabled() && prefs.isPasswordEnabled() && prefs.isPasswordSet();
    }

    public synchronized List<String> getLockedPackages() {
        return new ArrayList<>(locked);
    }

    public synchronized boolean isLocked(String pkg) {
        return locked.contains(pkg);
    }

    public List<AppInfo> getLockedApps() {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager pm = BoosterApp.getAppContext().getPackageManager();
        for (String pkg : getLockedPackages()) {
            try {
                AppInfo app = new AppInfo();
                app.setLabel(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString());
                app.setPackageName(pkg);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since it was locked
            }
        }
        return apps;
    }

    /** Launchable apps other than this one that are not locked. */
    public List<AppInfo> getUnlockedApps() {
        Context context = BoosterApp.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            String pkg = ri.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && !isLocked(pkg) && seen.add(pkg)) {
                AppInfo app = new AppInfo();
                app.setLabel(ri.loadLabel(pm).toString());
                app.setPackageName(pkg);
                apps.add(app);
            }
        }
        return apps;
    }

    public synchronized void lockApp(AppInfo app) {
        locked.add(app.getPackageName());
    }

    public synchronized void unlockApp(AppInfo app) {
        locked.remove(app.getPackageName());
        unlocked.remove(app.getPackageName());
    }

    /** Writes the locked packages to prefs and has LockerService reload them. */
    public void save(AppInfo app) {
        synchronized (this) {
            PrefsManager.getInstance().putString(LOCKED_KEY, TextUtils.join(",", locked));
        }
        LockerService.start(BoosterApp.getAppContext(), LockerService.serviceStartAction, null);
    }

    public synchronized boolean isUnlocked(String pkg) {
        return unlocked.contains(pkg);
    }

    /** Called by the lock screen once the password was right for pkg. */
    public synchronized void setUnlocked(String pkg) {
        unlocked.add(pkg);
    }

    /** The app left for a locked one was unlocked by the user, so it can be brought back. */
    public boolean shouldReopen(String pkg) {
        return !TextUtils.isEmpty(pkg) && isUnlocked(pkg);
    }

    public synchronized void onScreenOff() {
        unlocked.clear();
    }
}
