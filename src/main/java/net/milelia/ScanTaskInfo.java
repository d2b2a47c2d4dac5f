package net.milelia;

/** A threat still waiting to be handled, shown by the scan reminder: the same pair as AppInfo2. */
public class ScanTaskInfo extends AppInfo2 {
    public ScanTaskInfo(String packageName, String appName) {
        super(packageName, appName);
    }
}
