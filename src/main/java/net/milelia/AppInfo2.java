package net.milelia;

/** An app found by the battery scan. */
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
