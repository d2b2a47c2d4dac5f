/*
 * Mutable, selectable app row for a battery list, holding the package name, label, icon and a
 * checked flag.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

public class BatteryBean {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private boolean selected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * The getter is named getIsSelected, not isSelected, so tools that expect the is-prefix for
     * booleans will not find this property by name.
     */
    public boolean getIsSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
