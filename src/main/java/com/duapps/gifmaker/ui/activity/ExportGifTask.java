/*
 * Finishes GIF encoding and checks the output file. For a valid GIF, it reads the file's duration
 * and reports stats, scans the file into media storage and can open the editor. For an invalid or
 * unreadable file, it deletes the file and calls the activity's save-failure handler.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.main.videos.EditResultActivity;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;

import java.io.File;
import java.io.IOException;

class ExportGifTask implements Runnable
{
    final CaptureActivity activity;
    final int frameCount;
    final boolean openEditor;


    ExportGifTask(CaptureActivity activity, int frameCount, boolean openEditor)
    {
        this.activity = activity;
        this.frameCount = frameCount;
        this.openEditor = openEditor;
    }


    @Override
    public void run()
    {
        // The save-progress timer is stopped first, so it cannot keep advancing the bar after
        // encoding ends.
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
        }

        // finish() must come before the validity check, because the file is only complete once the
        // encoder is done. The state is then set to 2, the value that EnableOrientationTask and
        // OrientationWatcher require.
        activity.gifEncoder.finish();
        activity.captureState = 2;

        long duration;

        if (FileHelper.isValidGif(activity.savedFilePath)) {
            try {
                // The decoder is opened only to read the total duration, and it is recycled right
                // after. If decoding throws, the file is treated like an invalid GIF.
                pl.droidsonroids.gif.GifDecoder decoder = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(activity.savedFilePath));
                duration = decoder.getDuration();
                decoder.recycle();
                GifReport.shootFinish(activity.getStopReasonName(frameCount), duration,
                        FileHelper.getSize(new File(activity.savedFilePath)));
            } catch (IOException e) {
                Logger.logException("CaptureActivity", e);
                FileHelper.deleteRecursively(new File(activity.savedFilePath));
                activity.onSaveFailed();
                return;
            }

            // The conversion time is measured from activity.stopTime to now.
            GifReport.shootTransTime(System.currentTimeMillis() - activity.stopTime);
            FileHelper.scanPath(activity.savedFilePath);
            DelayedTaskHelper.postToBackground(new ShootLogTask(this));

            // When openEditor is false, the GIF is kept and reported but no editor opens.
            if (openEditor) {
                DelayedTaskHelper.postToUi(new DeferredCallRunnable(this));
                EditResultActivity.start(activity, activity.savedFilePath, 4, "shoot");
            }
        } else {
            FileHelper.deleteRecursively(new File(activity.savedFilePath));
            activity.onSaveFailed();
        }
    }
}
