/*
 * Holds one quick scan's figures in private fields that are filled only through setters. The class
 * declares no getters, so it is read field by field.
 */
package com.cm.clnlib.analyse.jasonbean;

import java.util.List;

/** One quick scan, reported as JSON. */
public class ScanInfo {
    /**
     * Kept as a String here, while ScanInfoBean's isFirstScan is an int.
     */
    private String isFirstScan;
    private int browserSize;
    private int searchSize;
    private int shearPlateSize;
    /**
     * The only long count, so values past Integer.MAX_VALUE fit.
     */
    private long garbageSize;
    private String scanTime;
    private String overType;
    private int virusSize;
    private int riskSize;
    private List<String> virusMD5List;
    private List<String> virusPgList;
    private List<String> riskPgList;
    private List<String> riskNameList;

    public void setIsFirstScan(String isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setBrowserSize(int browserSize) {
        this.browserSize = browserSize;
    }

    public void setSearchSize(int searchSize) {
        this.searchSize = searchSize;
    }

    public void setShearPlateSize(int shearPlateSize) {
        this.shearPlateSize = shearPlateSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }

    public void setVirusSize(int virusSize) {
        this.virusSize = virusSize;
    }

    public void setRiskSize(int riskSize) {
        this.riskSize = riskSize;
    }

    /**
     * Each list setter stores the caller's list reference, so later changes to that list show up
     * in this object.
     */
    public void setVirusMD5List(List<String> virusMD5List) {
        this.virusMD5List = virusMD5List;
    }

    public void setVirusPgList(List<String> virusPgList) {
        this.virusPgList = virusPgList;
    }

    public void setRiskPgList(List<String> riskPgList) {
        this.riskPgList = riskPgList;
    }

    public void setRiskNameList(List<String> riskNameList) {
        this.riskNameList = riskNameList;
    }
}
