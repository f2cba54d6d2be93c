/*
 * Resolves the preview's paths through the activity, then posts them to the main thread for
 * PreviewShowRunnable. It keeps the saved state and start position for that step.
 */
package com.duapps.gifmaker.mediapicker;

import android.os.Bundle;

import com.briromex.base.concurrent.DelayedTaskHelper;

import java.util.List;

class PreviewDataLoader implements Runnable {
    final MediaPreviewActivity activity;
    final Bundle savedArgs;
    final int position;

    PreviewDataLoader(MediaPreviewActivity activity, Bundle savedInstanceState, int position) {
        this.activity = activity;
        this.savedArgs = savedInstanceState;
        this.position = position;
    }

    @Override
    public void run() {
        List dataSource = activity.resolveIntentPaths();
        DelayedTaskHelper.postToMainThread(new PreviewShowRunnable(this, dataSource));
    }
}
