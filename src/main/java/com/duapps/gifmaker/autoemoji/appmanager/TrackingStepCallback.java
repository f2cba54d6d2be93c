package com.duapps.gifmaker.autoemoji.appmanager;

/**
 * Keeps the manager's sending flag and timeout in step with the caller's callback.
 */
class TrackingStepCallback implements StepCallback {
    private final BaseAppManager manager;
    private final StepCallback callback;

    TrackingStepCallback(BaseAppManager baseAppManager, StepCallback callback) {
        this.manager = baseAppManager;
        this.callback = callback;
    }

    @Override
    public void onStarted() {
        manager.sending.set(true);
        callback.onStarted();
    }

    @Override
    public void onFinished() {
        // Ignored when no send is in progress, so a finish or failure arriving after a timeout or
        // stop is not forwarded.
        if (manager.isReady()) {
            manager.sending.set(false);
            callback.onFinished();
            manager.handler.removeCallbacks(manager.timeoutTask);
            manager.timeoutTask = null;
        }

    }

    @Override
    public void onFailed(String message) {
        if (manager.isReady()) {
            manager.sending.set(false);
            callback.onFailed(message);
            manager.handler.removeCallbacks(manager.timeoutTask);
            manager.timeoutTask = null;
        }
    }
}
