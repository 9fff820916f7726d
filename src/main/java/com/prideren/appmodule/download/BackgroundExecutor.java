package com.prideren.appmodule.download;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, after their delay. Tasks that name a serial run one at a time.
 */
public class BackgroundExecutor {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2);
    private static final ScheduledExecutorService SERIAL = Executors.newSingleThreadScheduledExecutor();

    public static void execute(final Task task) {
        ScheduledExecutorService executor = task.serial == null || task.serial.isEmpty() ? POOL : SERIAL;
        executor.schedule(() -> {
            try {
                task.execute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, task.delay, TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        final String id;
        final long delay;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
