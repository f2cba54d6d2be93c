/*
 * Runs a task on the UI thread after a delay, counting down on a background thread in 200 ms
 * steps. schedule starts the countdown, restart pushes the deadline back, and cancel stops the
 * task before it runs.
 */
package com.duapps.gifmaker.util;

import com.briromex.base.concurrent.DelayedTaskHelper;

public class DelayedTask {
    final Runnable task;
    private final long interval;
    volatile boolean cancelled;
    /**
     * Shared with the runner thread. It is written under this object's lock in tick and restart
     * and read without the lock in the loop, so it is volatile.
     */
    volatile long remaining;

    private DelayedTask(long interval, Runnable task) {
        this.interval = interval;
        this.remaining = interval;
        this.task = task;

        cancelled = false;
    }

    public static DelayedTask schedule(long interval, Runnable task) {
        DelayedTask delayedTask = new DelayedTask(interval, task);
        delayedTask.dispatch();
        return delayedTask;
    }

    /**
     * 重新启动任务
     */
    public synchronized void restart() {
        // Example with an interval of 1000: a restart with 400 left sets remaining back to 1000,
        // and the running loop keeps going. A restart after the task has fired finds remaining at
        // 0 or below and dispatches a new runner.
        final long origin = remaining;
        remaining = interval;//reset the interval

        if (origin <= 0)//if task has completed, start a new one, otherwise,return(its interval will related to previous interval).
            dispatch();
    }

    /**
     * Checked only after each tick. Once the task has been posted to the UI thread, cancel has no
     * effect.
     */
    public void cancel() {
        cancelled = true;
    }

    private void dispatch() {
        DelayedTaskHelper.runInBackground(new DelayedRunner(this));//on background thread
    }

    /**
     * Each tick takes 200 ms, so the delay rounds up to a multiple of 200. An interval of 300
     * takes two ticks, about 400 ms. An interval of 0 or less fires with no tick.
     */
    final void tick() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            //do nothing
        }
        synchronized (this) {
            remaining -= 200;
        }
    }
}
