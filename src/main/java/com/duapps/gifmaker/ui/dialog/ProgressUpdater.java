/*
 * Applies an already computed percentage to TransformDialog's text and progress bar;
 * TransformDialog posts it to the UI thread.
 */
package com.duapps.gifmaker.ui.dialog;

class ProgressUpdater implements Runnable {
    final TransformDialog dialog;
    final int progress;

    ProgressUpdater(TransformDialog transformDialog, int i) {
        this.dialog = transformDialog;
        this.progress = i;
    }

    @Override
    public void run() {
        dialog.progressText.setText(progress + "%");
        dialog.progressBar.setProgress(progress);
    }
}
