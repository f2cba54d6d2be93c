/*
 * Carries one progress update onto the UI thread and hands the raw count and total to
 * CompressDialog.updateProgress, which turns them into a percentage.
 */
package com.duapps.gifmaker.ui.dialog;

class CompressProgressRunnable implements Runnable {
    final CompressProgressCallback parent;
    final int progress;
    final int total;

    CompressProgressRunnable(CompressProgressCallback parent, int progress, int total) {
        this.parent = parent;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        parent.task.dialog.updateProgress(progress, total);
    }
}
