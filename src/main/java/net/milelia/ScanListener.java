package net.milelia;

import java.util.List;
import java.util.Map;

/**
 * Progress of the quick scan (ScanManager.startScan) and of a one-app check (AppScanner.scan);
 * each caller overrides the steps it follows.
 */
public abstract class ScanListener {

    public void onStageChanged(Stage stage) {
    }

    public void onStateMessage(String message) {
    }

    public void onProgress(float progress) {
    }

    public void onVirusScanned() {
    }

    public void onPrivacyScanned(int count) {
    }

    public void onGarbageScanned(long junkSize) {
    }

    public void onThreatsFound(Map<String, ThreatInfo> virusMap, Map<String, ThreatInfo> riskMap, long total) {
    }

    public void onCategoryChanged(Category oldState, Category newState) {
    }

    public void onAppInfo(String appName, String packageName, String versionName) {
    }

    public void onResult(List<ThreatInfo> threats, List<ThreatInfo> safe) {
    }

    public void onStart() {
    }

    public void onProgress(int progress) {
    }
}
