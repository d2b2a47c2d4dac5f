// Stand-in for the outside cleaning engine's CPU usage reader.
package com.google.android.gms.cl.manager;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.cl.data.process.ProcessInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CPUManager {

    /**
     * Running processes (from the activity manager and from /proc where readable), busiest first
     * by the CPU time in /proc/PID/stat.
     */
    public static List<ProcessInfo> getCpuUsage(Context context) {
        List<ProcessInfo> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo p : running) {
                if (seen.add(p.processName)) list.add(new ProcessInfo(p.processName, cpuTime(p.pid)));
            }
        }
        File[] procs = new File("/proc").listFiles();
        if (procs != null) {
            for (File f : procs) {
                if (!f.getName().matches("\\d+")) continue;
                String name = String.valueOf(readLine(new File(f, "cmdline"))).split(" ")[0];
                // a process name is its package, maybe with ":suffix"
                if (!name.matches("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+(:[\\w.]+)?")) continue;
                if (seen.add(name)) list.add(new ProcessInfo(name, cpuTime(Integer.parseInt(f.getName()))));
            }
        }
        // this app is never one to cool down
        for (Iterator<ProcessInfo> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getProcess_PackgeName().equals(context.getPackageName())) it.remove();
        }
        Collections.sort(list, new Comparator<ProcessInfo>() {
            @Override
            public int compare(ProcessInfo a, ProcessInfo b) {
                return Long.compare(b.cpuTime, a.cpuTime);
            }
        });
        return list;
    }

    /** utime + stime in clock ticks, 0 when unreadable. */
    private static long cpuTime(int pid) {
        String stat = readLine(new File("/proc/" + pid + "/stat"));
        if (stat == null) return 0;
        String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        return f.length > 12 ? Long.parseLong(f[11]) + Long.parseLong(f[12]) : 0;
    }

    private static String readLine(File f) {
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line = r.readLine();
            return line == null ? null : line.replace('\0', ' ').trim();
        } catch (Exception e) {
            return null;
        }
    }
}
