/*
 * Runnable posted by sendCachedFeedbacksAsync; when run, it resends queued feedback using the
 * context it holds.
 */
package com.duapps.screen.recorder.util;

import android.content.Context;

final class FeedbackSendTask implements Runnable {
    final Context context;

    FeedbackSendTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FeedbackUtils.sendCachedFeedbacks(context);
    }
}
