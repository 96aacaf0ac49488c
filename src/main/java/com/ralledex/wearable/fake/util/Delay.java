package com.ralledex.wearable.fake.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each call creates its own single-thread executor, so runnables from separate calls can run at
 * the same time as each other.
 */
public abstract class Delay {

    public static void oneSecond(Runnable runnable) {
        Executors.newSingleThreadScheduledExecutor()
                .schedule(runnable, 1, TimeUnit.SECONDS);
    }

    public static void once(Runnable runnable, int seconds) {
        Executors.newSingleThreadScheduledExecutor()
                .schedule(runnable, seconds, TimeUnit.SECONDS);
    }

    public static ScheduledFuture loopOneSecond(Runnable runnable) {
        return Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * The first run comes after one full period, not immediately. Stop the loop by cancelling the
     * returned future.
     */
    public static ScheduledFuture loop(Runnable runnable, int seconds) {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        return service.scheduleAtFixedRate(runnable, seconds, seconds, TimeUnit.SECONDS);
    }
}
