package com.duapps.gifmaker.autoemoji.appmanager;

/**
 * Fails the current send with "timeout" five seconds after start, on the manager's handler thread.
 */
class TimeoutTask implements Runnable {
    private final BaseAppManager manager;
    private final StepCallback callback;

    TimeoutTask(BaseAppManager manager, StepCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs while sending is still set, so onSendFinished is called before the flag is cleared.
        manager.onFinish();
        callback.onFailed("timeout");
        manager.sending.set(false);
        manager.timeoutTask = null;
    }
}
