package net.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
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
        return getTotalMemory() - meminfo("MemAvailable:");
    }

    public static long getTotalStorage() {
        return data().getTotalBytes();
    }

    public static long getUsedStorage(Context context) {
        StatFs fs = new StatFs(context.getFilesDir().getPath());
        return fs.getTotalBytes() - fs.getAvailableBytes();
    }

    public static boolean isStoragePercentAvailable() {
        return getTotalStorage() > 0;
    }

    public static float getStoragePercent() {
        StatFs fs = data();
        return (fs.getTotalBytes() - fs.getAvailableBytes()) * 100f / fs.getTotalBytes();
    }

    private static StatFs data() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    /** A /proc/meminfo line in bytes, 0 when unreadable. */
    private static long meminfo(String key) {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
