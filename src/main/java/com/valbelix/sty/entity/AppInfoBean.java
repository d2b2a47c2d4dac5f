/*
 * Mutable row for an app in a privacy list: icon, label, package name, score and permission names,
 * plus type and location codes that place it in the list.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/** An app's privacy row; location 1..3 starts the high/average/low section, type 3 is a warning. */
public class AppInfoBean {
    private Drawable appIcon;
    private String appName;
    private String pkgName;
    private int type;
    private int score;
    private int location;
    private List<String> permissions;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * Only a setter exists, and the list is kept as passed, so later changes the caller makes to
     * it show here.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
