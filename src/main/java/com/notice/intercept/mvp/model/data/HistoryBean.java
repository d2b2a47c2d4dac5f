/*
 * Pairs an app package with a notification's post time and looks up the app's icon and label from
 * a Context when asked.
 */
package com.notice.intercept.mvp.model.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import net.milelia.AppIconLoader;

/** A notification posted by an app: its package and post time (ms). */
public class HistoryBean {
    private final String packageName;
    private final long postTime;

    public HistoryBean(String packageName, long postTime) {
        this.packageName = packageName;
        this.postTime = postTime;
    }

    public long getPostTime() {
        return postTime;
    }

    public Drawable getDrawable(Context context) {
        return AppIconLoader.loadIcon(context, packageName);
    }

    public CharSequence getName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // If the package is not installed, NameNotFoundException drops to the catch, and the
            // raw package name is returned as the label.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
