/*
 * Work the pool runs for a BackgroundTask: marks the task as called, drops to background priority,
 * runs doInBackground and posts the result to the main thread.
 */
package com.duapps.giffeed.api;

import android.os.Process;

class WorkerCallable extends BackgroundTask.WorkerBase {
    final BackgroundTask owner;

    WorkerCallable(BackgroundTask task) {
        this.owner = task;
    }

    @Override
    public Object call() {
        owner.taskCalled.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }
}
