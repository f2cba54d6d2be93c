/*
 * Runnable that applies a precomputed value to the loading bar and shows it as a percentage label,
 * formatted with Locale.US so the digits are Latin.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.log.Logger;

import java.util.Locale;

class SaveProgressTask implements Runnable {
    final SaveProgressListener listener;
    final int value;

    SaveProgressTask(SaveProgressListener saveProgressListener, int showValue) {
        listener = saveProgressListener;
        value = showValue;
    }

    @Override
    public void run() {
        Logger.info("VideoEditWithPlayerActivity", value + " final show val");
        listener.activity.loadingProgressBar.setProgress(value);
        listener.activity.loadingText.setText(String.format(Locale.US, "%d%%", value) );
    }
}
