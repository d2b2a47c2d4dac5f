package net.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the background config tasks one after another. The server keeps every part of the config
 * in one file, so each task refreshes the whole config.
 */
public class TaskManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void startTask(final Context c, AppEntity.TaskType type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.fetch(c);
            }
        });
    }
}
