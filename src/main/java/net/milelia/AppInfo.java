package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** An installed app: label, package, icon and launch intent. */
public class AppInfo {
    private String label;
    private String packageName;
    private Drawable icon;
    private Intent intent;

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /** The icon set, else the one the package manager has; null if the app is gone. */
    public Drawable getIcon(Context context) {
        if (icon == null && packageName != null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
