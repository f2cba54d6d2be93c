/*
 * Runs the DelayedTask's wrapped task. DelayedRunner posts it to the UI thread once the countdown
 * has run out.
 */
package com.duapps.gifmaker.util;

class CallbackForwarder implements Runnable {
    final DelayedRunner runner;

    CallbackForwarder(DelayedRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.owner.task.run();
    }
}
