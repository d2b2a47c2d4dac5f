/*
 * Holds one scan finding as public fields, plus handle, select and checked state. It is
 * Serializable, so it can be passed or stored whole. Icons are cached in a static map shared by
 * every instance and keyed by getKey. A path or package name therefore loads its icon from
 * PackageManager once per process, unless setIcon has already filled it. getId derives a
 * non-negative int from the same key.
 */
package net.milelia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One scan finding: an installed app or a file on storage, with its threat name, level and state.
 */
public class ThreatInfo implements Serializable {

    /**
     * Static, so it is not serialized and lives as long as the process; entries are only ever
     * added.
     */
    private static final Map<String, Drawable> icons = new HashMap<>();

    public String packageName;
    public String appName;
    public String name;
    public String filePath;
    public String md5;
    public String versionName;
    public long installTime;
    public String[] permissions;
    public int level;
    public int riskType;
    /** Wi-Fi popup: network name and bytes used, as text. */
    public String ssid;
    public String value;
    /**
     * Starts at HandleState.NONE's value until setHandleState changes it.
     */
    private int handleState = HandleState.NONE.getValue();
    private int selectState;
    private boolean checked;

    public static void setIcon(String pkg, Drawable icon) {
        icons.put(pkg, icon);
    }

    public Drawable getIcon(Context context) {
        // The cache is read under the same key it is stored under, so setIcon must be given the
        // file path for a file finding, not its package name.
        Drawable d = icons.get(getKey());
        if (d != null) {
            return d;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (filePath != null) {
                // For an APK file, the icon is read from the archive. If the file cannot be
                // parsed, getPackageArchiveInfo returns null, the dereference throws, and the
                // catch returns null.
                d = pm.getPackageArchiveInfo(filePath, 0).applicationInfo.loadIcon(pm);
            } else {
                // getApplicationIcon throws for a package that is not installed, which also
                // returns null and caches nothing.
                d = pm.getApplicationIcon(packageName);
            }
            icons.put(getKey(), d);
        } catch (Exception e) {
            return null;
        }
        return d;
    }

    /** A file is keyed by its path, so each file is its own finding; an app by its package name. */
    public String getKey() {
        return filePath != null ? filePath : packageName;
    }

    public int getId() {
        // Masking the sign bit keeps the id non-negative; for example, a hash of -5 (0xFFFFFFFB)
        // becomes 2147483643.
        return getKey().hashCode() & 0x7fffffff;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPkgName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getAppName() {
        return appName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getVersion() {
        return versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getLevel() {
        return level;
    }

    public int getRiskType() {
        return riskType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getValue() {
        return value;
    }

    public int getHandleState() {
        return handleState;
    }

    public void setHandleState(int state) {
        handleState = state;
    }

    public void setSelectState(int state) {
        selectState = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
