/*
 * Keeps one named background thread with its own Handler per name, shared through a static map, so
 * tasks posted to the same name run one at a time in post order. getInstance uses the
 * LockerService class name. schedule clears that handler's queue and, after the delay, starts
 * LockerService with the interval type extra. reset removes the scheduler from the map and quits
 * its thread, so a later get with that name builds a fresh one.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralvatia.lck.service.LockerService;

import java.util.HashMap;
import java.util.Map;

import app.booster.BoosterApp;

public class TaskScheduler {
    /**
     * Guarded by the class lock, since the static synchronized get and the block in reset both
     * lock TaskScheduler.class.
     */
    private static final Map<String, TaskScheduler> schedulers = new HashMap<>();
    private final String name;
    private final HandlerThread thread;
    private final Handler handler;

    private TaskScheduler(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler get(String name) {
        TaskScheduler scheduler = schedulers.get(name);
        if (scheduler == null) {
            scheduler = new TaskScheduler(name);
            schedulers.put(name, scheduler);
        }
        return scheduler;
    }

    public static TaskScheduler getInstance() {
        return get(LockerService.class.getName());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void cancel() {
        // Passing null removes every pending runnable and message on this handler, including a
        // schedule still waiting.
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        synchronized (TaskScheduler.class) {
            schedulers.remove(name);
        }
        // Once the thread quits, posts to this instance's handler are not run, so callers must
        // call get again for a working scheduler.
        thread.quit();
    }

    public void init() {
        cancel();
    }

    public void schedule(long delayMs) {
        // Clearing first keeps at most one pending start. For example, schedule(5000) followed by
        // schedule(3000) gives a single start after 3000 ms.
        cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = BoosterApp.getAppContext();
                context.startService(new Intent(context, LockerService.class)
                        .putExtra(LockConstants.EXTRA_TYPE, LockConstants.TYPE_INTERVAL));
            }
        }, delayMs);
    }
}
