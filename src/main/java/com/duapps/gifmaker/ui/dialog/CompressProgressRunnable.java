package com.duapps.gifmaker.ui.dialog;

/**
 * Carries one progress value to the UI thread for CompressDialog.updateProgress.
 */
class CompressProgressRunnable implements Runnable {
    final CompressProgressCallback parent;
    final int i;
    final int total;

    CompressProgressRunnable(CompressProgressCallback forgionCompressProgressCallback, int i, int total) {
        this.parent = forgionCompressProgressCallback;
        this.i = i;
        this.total = total;
    }

    @Override
    public void run() {
        parent.task.dialog.updateProgress(i, total);
    }
}
