/*
 * Callbacks over a cleaning scan: its start, each file visited, refreshes and the end.
 */
package com.valbelix.sty.Iface;

public interface CleanScanCallBack {
    void onScanStart();

    void onScanFileChange(String path);

    void onRefresh();

    void onAllFinish();
}
