package com.ralledex.wearable.fake.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each call creates its own single-thread executor, so runnables from separate calls can run at
 * the same time as each other.
 */
public abstract class Delay {

    public static void oneSecond(Runnable runnable) {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(runnable, 1, TimeUnit.SECONDS);
        service.shutdown();
    }

    public static void once(Runnable runnable, int seconds) {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(runnable, seconds, TimeUnit.SECONDS);
        service.shutdown();
    }

    public static ScheduledFuture loopOneSecond(Runnable runnable) {
        return loop(runnable, 1);
    }

    /**
     * The first run comes after one full period, not immediately. Stop the loop by cancelling the
     * returned future; its executor is already shut down, so its thread then ends.
     */
    public static ScheduledFuture loop(Runnable runnable, int seconds) {
        ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1);
        service.setContinueExistingPeriodicTasksAfterShutdownPolicy(true);
        service.setRemoveOnCancelPolicy(true);
        ScheduledFuture future = service.scheduleAtFixedRate(runnable, seconds, seconds, TimeUnit.SECONDS);
        service.shutdown();
        return future;
    }
}
