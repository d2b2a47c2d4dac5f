// Stand-in for the outside cleaning engine's running-process model.
package com.google.android.gms.cl.data.process;

public class ProcessInfo {

    private final String name;
    public final long cpuTime;

    public ProcessInfo(String name, long cpuTime) {
        this.name = name;
        this.cpuTime = cpuTime;
    }

    public String getProcess_Name() {
        return name;
    }

    /** The package is the process name before any ":suffix". */
    public String getProcess_PackgeName() {
        int i = name.indexOf(':');
        return i < 0 ? name : name.substring(0, i);
    }
}
