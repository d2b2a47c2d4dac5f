/*
 * Maps scan start and stop to ScanManager's search-history calls, and ends the ScanScreenView's
 * activity with a result code and an empty intent.
 */
package net.milelia;

import android.content.Intent;

import com.valbelix.sty.mgr.ScanManager;

public class ScanControlPresenter {
    private ScanScreenView view;

    public ScanControlPresenter(ScanScreenView view) {
        this.view = view;
    }

    public void startScan() {
        ScanManager.getInstance().ignoreSearchHistory();
    }

    public void finishWithResult(int result) {
        final Intent intent = new Intent();
        view.getOwnContext().setResult(result, intent);
        view.getOwnContext().finish();
    }

    public void stopScan() {
        ScanManager.getInstance().cleanSearchHistory();
    }
}
