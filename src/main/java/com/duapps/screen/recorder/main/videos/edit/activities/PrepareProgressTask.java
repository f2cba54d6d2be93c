/*
 * Runnable that maps one decode step count onto part of the loading bar, then sets both the bar
 * and its percentage label.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.log.Logger;

import java.util.Locale;

class PrepareProgressTask implements Runnable {
    final PrepareProgressListener listener;
    final int current;
    final int all;

    PrepareProgressTask(PrepareProgressListener prepareProgressListener, int current, int all) {
        listener = prepareProgressListener;
        this.current = current;
        this.all = all;
    }

    @Override
    public void run() {
        Logger.info("VideoEditWithPlayerActivity", "input prepare = " + current + " : all = " + all);
        // Linear map from current/all onto endProgress..startProgress: with startProgress 90,
        // endProgress 10, current 3 and all 4, this gives 80*3/4+10 = 70. min caps the result at
        // 90. The math is integer, and all equal to 0 throws ArithmeticException.
        int progress = Math.min((listener.startProgress - listener.endProgress) * current / all + listener.endProgress, listener.startProgress);
        listener.activity.activity.loadingProgressBar.setProgress(progress);
        listener.activity.activity.loadingText.setText(String.format(Locale.US, "%d%%", progress) );
    }
}
