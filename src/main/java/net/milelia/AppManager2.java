package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvatia.lck.utils.PreferenceSettingUtils;

import app.ui.locker.LockerActivity;

/**
 * The lock cover over a locked app: LockerActivity, opened for the app and closed once the app is
 * unlocked or another app comes to the front.
 */
public class AppManager2 {

    private static AppManager2 instance;
    private final Context context;
    private final AdController adController = new AdController();
    private Activity cover;

    private AppManager2(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppManager2(context.getApplicationContext());
        }
    }

    public static AppManager2 getInstance() {
        return instance;
    }

    public AdController getAdController() {
        return adController;
    }

    public boolean isShowing() {
        return cover != null;
    }

    /** Covers pkg with LockerActivity, or removes the cover when pkg is already unlocked. */
    public void show(String pkg, Object extra, boolean unlocked) {
        if (unlocked) {
            hide();
        } else if (cover == null) {
            PreferenceSettingUtils.getInstance().setLockingPackage(pkg);
            context.startActivity(new Intent(context, LockerActivity.class)
                    .putExtra(Intent.EXTRA_PACKAGE_NAME, pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Drops the cover once its app has been unlocked elsewhere. */
    public void refresh() {
        if (LockManager.getInstance().isUnlocked(PreferenceSettingUtils.getInstance().getLockingPackage())) {
            hide();
        }
    }

    /** LockerActivity while it covers an app, null once it closes, which ends that app's lock. */
    public void setCover(Activity activity) {
        cover = activity;
        if (activity == null) {
            PreferenceSettingUtils.getInstance().setLockingPackage("");
        }
    }

    private void hide() {
        if (cover != null) {
            cover.finish();
        }
    }
}
