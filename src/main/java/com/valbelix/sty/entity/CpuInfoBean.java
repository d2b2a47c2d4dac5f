package com.valbelix.sty.entity;

/** A process without an installed package: its name, memory (KB) and CPU percent. */
public class CpuInfoBean {
    private final String describe;
    private final long memSize;
    private final int cpuPercent;

    public CpuInfoBean(String describe, long memSize, int cpuPercent) {
        this.describe = describe;
        this.memSize = memSize;
        this.cpuPercent = cpuPercent;
    }

    public String getDescribe() {
        return describe;
    }

    public long getMemSize() {
        return memSize;
    }

    public int getCpuPercent() {
        return cpuPercent;
    }
}
