/*
 * Total RAM comes from parsing /proc/meminfo, free RAM from ActivityManager.MemoryInfo, and
 * storage figures from File space queries on the app's files directory.
 */
package net.milelia;

import android.app.ActivityManager;
import android.content.Context;

import app.booster.BoosterApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** RAM (from /proc/meminfo and the activity manager) and internal storage sizes, in bytes. */
public class MemoryUtil {

    public static long getTotalMemory() {
        return meminfo("MemTotal:");
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public static long getTotalRam() {
        return getTotalMemory();
    }

    public static long getUsedRam() {
        // Used RAM is MemTotal minus MemAvailable; when either line is missing or unreadable, its
        // value counts as 0.
        return getTotalMemory() - meminfo("MemAvailable:");
    }

    public static long getTotalStorage() {
        return data().getTotalSpace();
    }

    public static long getUsedStorage(Context context) {
        File fs = context.getFilesDir();
        return fs.getTotalSpace() - fs.getUsableSpace();
    }

    public static boolean isStoragePercentAvailable() {
        return getTotalStorage() > 0;
    }

    public static float getStoragePercent() {
        File fs = data();
        // Gives the percentage of the files directory's filesystem in use: 64 GB total with 16 GB
        // usable gives 75.0.
        return (fs.getTotalSpace() - fs.getUsableSpace()) * 100f / fs.getTotalSpace();
    }

    private static File data() {
        return BoosterApp.getAppContext().getFilesDir();
    }

    /** A /proc/meminfo line in bytes, 0 when unreadable. */
    private static long meminfo(String key) {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith(key)) {
                    // Strips every non-digit and scales kB to bytes, so "MemTotal:  2048 kB" gives
                    // 2048 × 1024 = 2097152.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
