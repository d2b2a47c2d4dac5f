package net.milelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Samples the share of RAM in use, as a whole percentage, every few seconds while started. */
public class MemoryMonitor {

    private static final long INTERVAL = 5000;
    private static MemoryMonitor instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean monitoring;
    private float percent;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            long total = MemoryUtil.getTotalMemory();
            if (total > 0) {
                percent = (int) ((total - MemoryUtil.getAvailableMemory(context)) * 100 / total);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    private MemoryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new MemoryMonitor(context);
        }
    }

    public static MemoryMonitor getInstance() {
        return instance;
    }

    private final TaskManager taskManager = new TaskManager();

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public void start() {
        if (!monitoring) {
            monitoring = true;
            handler.post(sample);
        }
    }

    public void stop() {
        monitoring = false;
        handler.removeCallbacks(sample);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /** True once a first sample has been taken. */
    public boolean isReady() {
        return percent > 0;
    }

    public float getPercent() {
        return percent;
    }

    public int getMemoryUsage() {
        return (int) percent;
    }

    public int getMemoryPercent() {
        return (int) percent;
    }

    /** The remote config, whose strings the share falls back on. */
    public ConfigManager getConfig() {
        return ConfigManager.getInstance(context);
    }

    /** Memory in use right after the last boost; nothing reads it. */
    public void setLastUsed(int used) {
    }
}
