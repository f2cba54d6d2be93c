/*
 * Forwards each progress value reported by the animator's handler straight to the bound
 * ProgressBar through setProgress.
 */
package com.duapps.screen.recorder.ui;

import android.widget.ProgressBar;

class ProgressBinder implements ProgressAnimator.OnProgressListener {
    final ProgressAnimator owner;
    final ProgressBar bar;

    ProgressBinder(ProgressAnimator owner, ProgressBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onProgress(int progress) {
        bar.setProgress(progress);
    }

}
