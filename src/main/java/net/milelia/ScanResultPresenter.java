/*
 * startScan and stopScan call ScanManager's ignore and clean browser-history methods.
 * setResultAndFinish returns the given code with an empty intent and closes the view's activity.
 */
package net.milelia;

import android.content.Intent;

import com.valbelix.sty.mgr.ScanManager;

public class ScanResultPresenter {

    private ResultView view;

    public ScanResultPresenter(ResultView view) {
        this.view = view;
    }

    public void startScan() {
        ScanManager.getInstance().ignoreBrowserHistory();
    }

    public void setResultAndFinish(int resultCode) {
        Intent intent = new Intent();
        view.getOwnContext().setResult(resultCode, intent);
        view.getOwnContext().finish();
    }

    public void stopScan() {
        ScanManager.getInstance().cleanBrowserHistory();
    }


}
