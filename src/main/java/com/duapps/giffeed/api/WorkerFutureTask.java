package com.duapps.giffeed.api;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Future around the task's worker; when it ends without the worker having posted (cancelled before
 * running), the owner still gets its result, null for a cancelled task.
 */
class WorkerFutureTask extends FutureTask {
    final BackgroundTask owner;

    WorkerFutureTask(BackgroundTask task, BackgroundTask.WorkerBase worker) {
        super(worker);
        this.owner = task;
    }

    @Override
    protected void done() {
        try {
            owner.postResultIfNotCalled(get());
        } catch (InterruptedException e) {
            android.util.Log.w("BackgroundTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            owner.postResultIfNotCalled(null);
        }
    }
}
