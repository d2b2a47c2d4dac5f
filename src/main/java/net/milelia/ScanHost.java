/*
 * Host contract for scan state, progress, timeout, visibility control and its Activity.
 */
package net.milelia;

import android.app.Activity;

public interface ScanHost {
    boolean isScanning();
    int getProgress();
    void setTimeout(long timeout);
    void hide();
    void setVisible(boolean visible);

    Activity getActivity();
}
