package com.briromex.base.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's background workers: a {@link ThreadPool} of PoolConfig.CORE_SIZE threads that grows under backlog, made by
 * init() (or on first use).
 */
public class TaskExecutor {

    private static ThreadPool pool;

    public static synchronized void init() {
        if (pool == null) {
            pool = new ThreadPool(new LinkedBlockingQueue<Runnable>(), PoolConfig.CORE_SIZE,
                    PoolConfig.CORE_SIZE * 4, 0, Thread.NORM_PRIORITY);
        }
    }

    /** Runs on a background worker. */
    public static void execute(Runnable runnable) {
        init();
        pool.execute(runnable);
    }

    /** Posts to the main thread after delayMillis. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
