package net.milelia;

/** An app by package and name: one found by the battery scan, or a threat the scan reminder shows. */
public class AppInfo2 {
    private final String packageName;
    private final String appName;

    public AppInfo2(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
