/*
 * Receives a threat scan's start and its list of findings; ThreatInfoLoader calls onStart on the
 * calling thread and onLoaded on the main thread.
 */
package net.milelia;

import java.util.List;

public interface ThreatInfoCallback {

    void onStart();

    void onLoaded(List<ScanTaskInfo> threats);
}
