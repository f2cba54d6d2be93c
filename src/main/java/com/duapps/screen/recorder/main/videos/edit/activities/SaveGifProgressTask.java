/*
 * Applies one save-progress update to the progress view, and on reaching the total completes the
 * save. The shared counter[0] holds the highest progress shown, so a late 40 arriving after 55 is
 * ignored and the bar never moves backwards. When progress equals totalSize it logs the file size
 * and maps the operation type to a report label. It then reports the GIF, hides the progress view,
 * scans the output path and finishes the activity. Last, it opens EditResultActivity with the path
 * and that label.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.EditResultActivity;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class SaveGifProgressTask implements Runnable {
    final SaveGifCallback host; final int progress; final int totalSize;

    SaveGifProgressTask(SaveGifCallback callback, int progress, int size) {
        this.host = callback;
        this.progress = progress;
        totalSize = size;
    }

    @Override
    public void run() {
        if (progress >= host.counter[0]) {
            Logger.info("VideoEditActivity", "save gif: set progress" + progress);
            host.task.activity.progressView.setProgress(progress);
            host.counter[0] = progress;
        }
        // Completion needs an exact match, so an update that jumps past totalSize never ends the
        // save here.
        if (progress == totalSize) {
            Logger.info("VideoEditActivity", "real size is " + new File(host.path).length());

            String type = "UNKNOWN";
            String editType = host.task.activity.operationType;
            switch (editType) {
                case "pic2gif":
                    type = "image";
                    break;
                case "gifeditor":
                    type = "edit";
                    break;
                case "video2gif":
                    // A video2gif output whose path contains that fixed animated-GIF folder is
                    // reported as an edit, not as a video.
                    if (host.path.contains("WhatsApp/Media/WhatsApp Animated Gifs")) {
                        type = "edit";
                    } else {
                        type = "video";
                    }
                    break;
                default:
                    Logger.fatal("no such type");
            }
            GifReport.reportGifInfo(type, host.path);
            host.task.activity.progressView.hide();
            FileHelper.scanPath(host.path);

            // finish runs before the result screen opens, so with backToHome set the main activity
            // is opened first.
            host.task.activity.finish();
            EditResultActivity.start(host.task.activity, host.path, 4, type);
        }

    }
}
