package net.milelia;

import android.app.ActivityManager;
import android.os.SystemClock;

import com.valbelix.sty.entity.CpuInfoBean;
import com.valbelix.sty.entity.ProcessInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CPU and memory figures of running processes from /proc, where readable. CPU percents compare
 * the CPU time used since the previous reading with the time passed.
 */
public class ProcessCleaner {

    private static final ProcessCleaner instance = new ProcessCleaner();
    private static long[] lastTotal;
    private final Set<Integer> recorded = new HashSet<>();
    private final Map<Integer, long[]> samples = new HashMap<>();
    private final Map<Integer, CpuInfoBean> scanResults = new HashMap<>();

    public static ProcessCleaner getInstance() {
        return instance;
    }

    /** Marks a pid as already listed by its app, so scan leaves it out. */
    public synchronized void recordPid(int pid) {
        recorded.add(pid);
    }

    /**
     * Collects the processes in /proc that are neither recorded nor among the listed apps (all of
     * them with includeRecorded), keyed by pid.
     */
    public synchronized void scan(ActivityManager am, int listedCount, List<ProcessInfoBean> listed, boolean includeRecorded) {
        scanResults.clear();
        Set<String> names = new HashSet<>();
        for (ProcessInfoBean p : listed) {
            names.add(p.getpName());
        }
        File[] procs = new File("/proc").listFiles();
        if (procs == null) return;
        for (File f : procs) {
            if (!f.getName().matches("\\d+")) continue;
            int pid = Integer.parseInt(f.getName());
            if (!includeRecorded && recorded.contains(pid)) continue;
            String name = read(new File(f, "cmdline"), null);
            // the process name is the command line's first part
            name = name == null ? "" : name.split(" ")[0];
            if (name.isEmpty() || names.contains(name)) continue;
            String rss = read(new File(f, "status"), "VmRSS:");
            long mem = rss == null ? 0 : Long.parseLong(rss.replaceAll("\\D+", ""));
            scanResults.put(pid, new CpuInfoBean(name, mem, getCpuPercent(Collections.singletonList(pid))));
        }
    }

    public synchronized Map<Integer, CpuInfoBean> getScanResults() {
        return scanResults;
    }

    /** CPU share of the given pids since the previous call for them, over all cores. */
    public synchronized int getCpuPercent(List<Integer> pids) {
        long now = SystemClock.elapsedRealtime();
        long used = 0;
        long span = 0;
        for (int pid : pids) {
            String stat = read(new File("/proc/" + pid + "/stat"), null);
            if (stat == null) continue;
            String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long ticks = Long.parseLong(f[11]) + Long.parseLong(f[12]);
            long[] last = samples.put(pid, new long[]{ticks, now});
            if (last != null) {
                used += ticks - last[0];
                span = Math.max(span, now - last[1]);
            }
        }
        return span == 0 ? 0 : (int) (used * 1000 / span / Runtime.getRuntime().availableProcessors());
    }

    /**
     * Busy share of all CPUs from /proc/stat since the previous reading; fresh (or no previous
     * reading) measures over 100 ms. 0 when /proc/stat is not readable.
     */
    public static synchronized int readTotalCpuPercent(boolean fresh) {
        try {
            if (fresh || lastTotal == null) {
                lastTotal = cpuTimes();
                Thread.sleep(100);
            }
            long[] now = cpuTimes();
            long total = now[0] - lastTotal[0];
            long idle = now[1] - lastTotal[1];
            lastTotal = now;
            return total <= 0 ? 0 : (int) ((total - idle) * 100 / total);
        } catch (Exception e) {
            return 0;
        }
    }

    /** {all jiffies, idle + iowait jiffies} of the "cpu" line. */
    private static long[] cpuTimes() {
        String[] f = read(new File("/proc/stat"), "cpu ").trim().split("\\s+");
        long total = 0;
        for (String v : f) {
            total += Long.parseLong(v);
        }
        return new long[]{total, Long.parseLong(f[3]) + Long.parseLong(f[4])};
    }

    /** The first line (null prefix) or the line starting with prefix; null when unreadable. */
    private static String read(File file, String prefix) {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (prefix == null) return line.replace('\0', ' ').trim();
                if (line.startsWith(prefix)) return line.substring(prefix.length());
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
