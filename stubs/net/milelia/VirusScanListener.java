// Stand-in for the outside antivirus engine's scan listener.
package net.milelia;

import java.util.List;

public interface VirusScanListener {

    void onStart(long total);

    void onProgress(float percent, long total);

    void onScanItem(String appName, String packageName, String path);

    void onFinish(List<ThreatInfo> virusList, List<ThreatInfo> riskList, long scanned, boolean complete);
}
