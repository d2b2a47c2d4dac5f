package net.milelia;

/** A threat still waiting to be handled, shown by the scan reminder. */
public class ScanTaskInfo {
    private final String packageName;
    private final String appName;

    public ScanTaskInfo(String packageName, String appName) {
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
