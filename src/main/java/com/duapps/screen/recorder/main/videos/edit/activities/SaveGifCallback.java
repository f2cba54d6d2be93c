/*
 * Tracks GIF encoding progress for one save. Each report is posted as a SaveGifProgressTask. When
 * current equals all, it first sets the shared finished flag, then opens the written file with
 * GifDecoder to check it. A file that fails to open, or has a zero or negative side, is deleted; a
 * failure result is reported, SaveFailTask runs on the UI thread, and the progress post is
 * skipped. Otherwise the GIF duration and a success result are reported before the final progress
 * post.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.gifmaker.util.GifReport;

import pl.droidsonroids.gif.GifDecoder;

class SaveGifCallback implements ProgressListener {
    final SaveGifTask task;
    /**
     * One-element array shared with SaveGifTask, which reads it after encoding returns to tell a
     * finished save from a cancelled one.
     */
    final boolean[] finished;
    final String path;
    final int[] counter;

    SaveGifCallback(SaveGifTask saveGifTask, boolean[] zArr, String str, int[] currentPage) {
        this.task = saveGifTask;
        this.finished = zArr;
        this.path = str;
        this.counter = currentPage;
    }

    @Override
    public void onProgress(int current, int all) {
        Logger.debug("VideoEditActivity", "save gif: current = " + current + " all = " + all);

        if (current == all) {
            // Set before the file check, so a corrupt file still counts as finished for
            // SaveGifTask.
            finished[0] = true;
            boolean isCorruptedFile = false;
            long duration = 0;
            try {
                GifDecoder gifInfo = new GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(path));
                duration = gifInfo.getDuration();
                int h = gifInfo.getWidth();
                int w = gifInfo.getHeight();
                gifInfo.recycle();
                // A side that is zero or negative on either dimension marks the file as corrupt.
                if (h <= 0 || w <= 0) {
                    isCorruptedFile = true;
                }
            } catch (Exception e) {
                isCorruptedFile = true;
                Logger.logException("VideoEditActivity", e);
            }
            if (isCorruptedFile) {
                FileHelper.deleteRecursively(new File(path));
                // Elapsed time is measured from the activity's exportStartTime.
                GifReport.saveGifResult("result_failed", System.currentTimeMillis() - task.activity.exportStartTime);
                task.activity.runOnUiThread(new SaveFailTask(this));
                // Returning here skips the progress post below, so the final progress update is
                // never shown for a failed file.
                return;
            }
            // Truncates toward zero, so 2500 ms is reported as 2 seconds.
            int durationInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
            GifReport.gifDuration(durationInSeconds);
            GifReport.saveGifResult("result_success", System.currentTimeMillis() - task.activity.exportStartTime);
        }
        DelayedTaskHelper.post(new SaveGifProgressTask(this, current, all));
    }
}
