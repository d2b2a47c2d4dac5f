/*
 * Deep-scan summary for the report, filled through setters only: a first-scan flag, the finish
 * kind, files checked, a virus count and ThreatInfo entries.
 */
package com.cm.clnlib.analyse.jasonbean;

import net.milelia.ThreatInfo;

import java.util.List;

/** One deep scan, for the scan report: scanFinish 2 = full scan, 1 = other. */
public class ScanInfoBean {
    private int isFirstScan;
    private int scanFinish;
    private int fileNum;
    private int virusNum;
    private List<ThreatInfo> virusInfos;

    public void setIsFirstScan(int isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setScanFinish(int scanFinish) {
        this.scanFinish = scanFinish;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public void setVirusNum(int virusNum) {
        this.virusNum = virusNum;
    }

    public void setVirusInfos(List<ThreatInfo> virusInfos) {
        // Keeps the caller's list itself, not a copy.
        this.virusInfos = virusInfos;
    }
}
