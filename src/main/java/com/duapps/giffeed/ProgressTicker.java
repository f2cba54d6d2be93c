/*
 * Advances the detail page's progress bar once a second by the step held in columnCount, dropping
 * the step to 1 from 80 on, and reposts itself on the activity's handler.
 */
package com.duapps.giffeed;

/**
 * Internal ticker class for detail page.
 */
class ProgressTicker implements Runnable {
    final GifDetailActivity activity;

    ProgressTicker(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int progress = activity.progressBar.getProgress();
        // Example with a step of 5: progress goes 75, 80, then 81, 82 and so on, so the bar slows
        // near the end.
        if (progress >= 80) {
            activity.columnCount = 1;
        }

        progress += activity.columnCount;
        activity.progressBar.setProgress(progress);
        // Reposting keeps the ticker running as long as nothing removes it from the handler.
        activity.handler.postDelayed(this, 1000);
    }
}
