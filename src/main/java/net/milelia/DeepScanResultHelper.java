/*
 * Supports the deep-scan screen through a ToolView host. It clears ScanManager's scan cache,
 * reports scan results, and opens ScanResultActivity in place of the current screen. It also shows
 * an exit dialog whose confirm path clears the cache and closes DeepScanActivity.
 */
package net.milelia;

import android.content.Intent;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.analyse.jasonbean.ScanInfoBean;

import app.deepscan.DeepScanActivity;
import scanresult.ScanResultActivity;

import java.util.List;

public class DeepScanResultHelper {
    private ToolView host;

    public DeepScanResultHelper(ToolView host) {
        this.host = host;
    }

    public void finishScan() {
        ScanManager.getInstance().resetScanCache();
    }

    public void openDeepScanResult(int sourceType) {
        Intent intent = new Intent(this.host.getOwnContext(), ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.DEEP_SCAN);
        this.host.getOwnContext().startActivity(intent);
        this.host.getOwnContext().overridePendingTransition(0, 0);
        this.host.getOwnContext().finish();
    }

    public void reportScanResult(long fileCount, List<ThreatInfo> list) {
        ScanInfoBean scanInfoBean = new ScanInfoBean();
        boolean isFullScan = ScanManager.getInstance().isFullScan();
        // DEEP_FIRST_SCAN defaults to true and is cleared on the first report, so only that first
        // report sends isFirstScan 1. scanFinish is 2 for a full scan and 1 otherwise.
        boolean value = PrefWriter.getBoolean(this.host.getOwnContext(), protoConstants.DEEP_FIRST_SCAN, true);
        if (value) {
            PrefWriter.putBoolean(this.host.getOwnContext(), protoConstants.DEEP_FIRST_SCAN, false);
        }
        scanInfoBean.setIsFirstScan(value ? 1 : 0);
        scanInfoBean.setScanFinish(isFullScan ? 2 : 1);
        // The long count is cast to int, so counts above Integer.MAX_VALUE wrap. list must be
        // non-null because its size is read.
        scanInfoBean.setFileNum((int) fileCount);
        scanInfoBean.setVirusNum(list.size());
        scanInfoBean.setVirusInfos(list);
        ScanReporter.report(scanInfoBean);
    }

    /**
     * 显示退出dialog
     */
    public void showExitDialog(ExitDialog exitDialog) {
        ScanReporter.reportExitShown();
        new ExitDialog(this.host.getOwnContext()).setListener(new ExitDialog.Callback() {
            @Override
            public void onConfirm() {
                ScanReporter.reportExitConfirm();
                ScanManager.getInstance().resetScanCache();
                ((DeepScanActivity) DeepScanResultHelper.this.host.getOwnContext()).finishAfterExit();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }
}
