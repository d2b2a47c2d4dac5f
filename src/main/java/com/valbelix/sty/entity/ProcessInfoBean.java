/*
 * Mutable record of a running app for a process list: package name, every pid found for it, label,
 * CPU share, memory, version, install time and a type code. compareTo orders beans busiest first,
 * so sorting a list puts the heaviest apps at the top.
 */
package com.valbelix.sty.entity;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/** A running app; type is 0 (user), ApplicationInfo.FLAG_SYSTEM or 3 (no installed package). */
public class ProcessInfoBean implements Comparable<ProcessInfoBean> {
    private String pName;
    /**
     * Created once and handed out live by getPid, so callers add pids to this list instead of
     * replacing it; an app with several processes holds several ids.
     */
    private final List<Integer> pid = new ArrayList<>();
    private String appName;
    private int pecentCPU;
    private String version;
    private long installTime;
    private int type;
    private long memorySize;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public List<Integer> getPid() {
        return pid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPecentCPU() {
        return pecentCPU;
    }

    public void setPecentCPU(int pecentCPU) {
        this.pecentCPU = pecentCPU;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSystemProcess() {
        // True only when type equals FLAG_SYSTEM itself; types 0 and 3 both count as non-system.
        return type == ApplicationInfo.FLAG_SYSTEM;
    }

    /** In KB. */
    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    /** Busiest first: higher CPU, then more memory. */
    @Override
    public int compareTo(ProcessInfoBean o) {
        // The arguments are swapped to sort in descending order: CPU 30 comes before 10, and at
        // equal CPU 2048 KB comes before 1024 KB.
        int c = Integer.compare(o.pecentCPU, pecentCPU);
        return c != 0 ? c : Long.compare(o.memorySize, memorySize);
    }
}
