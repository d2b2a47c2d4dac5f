/*
 * Runs tasks on one shared cached thread pool, which adds threads as needed, so tasks can run
 * concurrently.
 */
package net.milelia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
