/*
 * Decodes the editor's input and hands the frames to the activity, run by startSaving through
 * DelayedTaskHelper.runOnWorker. GIF and image-set inputs first pass a size limit, and a failure
 * posts SizeErrorTask to the UI thread. Decode exceptions are logged, reported and shown through
 * showOpenFailure. A null result is reported as a cancel with its elapsed time and closes the
 * screen. Otherwise the activity receives the result along with a PrepareProgressListener that
 * starts from the loading bar's current progress and maximum.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import java.util.Locale;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.SizeLimitUtil;

class ProcessResultTask implements Runnable {
    final BaseVideoEditActivity activity;
    final long startTime;

    ProcessResultTask(BaseVideoEditActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // GIF and image inputs have to pass the size check before decoding
        if ("gifeditor".equals(activity.operationType) || "pic2gif".equals(activity.operationType)) {
            // Only the first input path is measured; video2gif skips this check.
            long totalSize = SizeLimitUtil.getSize(((BaseVideoEditActivity) activity).inputPaths[0]);
            if (!SizeLimitUtil.isSizeAllowed(totalSize)) {
                activity.runOnUiThread(new SizeErrorTask(this));
                return;
            }
        }
        try {
            ((BaseVideoEditActivity) activity).result = activity.processVideo();
        } catch (Exception e) {
            Logger.errorWithCause("VideoEditWithPlayerActivity", "file error", e);
            GifReport.loadingFailed(String.format(Locale.US, "error:%s for type:%s", e.getMessage(), activity.operationType));
            activity.showOpenFailure();
            return;
        }
        // A null result is reported as "result_cancel", with the time since startSaving, and the
        // screen is closed.
        if (((BaseVideoEditActivity) activity).result == null) {
            long totalSize = System.currentTimeMillis();
            GifReport.loadingTimeUsage("result_cancel", totalSize - startTime);
            activity.finish();
        } else {
            // An outputPath that is already set is kept; only a null one is taken from the
            // result's URI.
            if (activity.outputPath == null) {
                activity.outputPath = ((BaseVideoEditActivity) activity).result.getUri().getPath();
            }

            // The later preparation step continues the same bar from where decoding left off, for
            // example at 45 of 100.
            int progress = ((BaseVideoEditActivity) activity).loadingProgressBar.getProgress();
            int totalSize = ((BaseVideoEditActivity) activity).loadingProgressBar.getMax();
            activity.onResultReady(((BaseVideoEditActivity) activity).result, new PrepareProgressListener(this, totalSize,
                    progress));
        }
    }
}
