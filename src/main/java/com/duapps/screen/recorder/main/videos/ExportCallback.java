/*
 * Receives the outcome of compressing an oversized GIF before sharing it. On success it logs the
 * sizes and elapsed time, shares the compressed file, records the target's last-use time and sets
 * needShareFinish; on failure it only logs the elapsed time.
 */
package com.duapps.screen.recorder.main.videos;

import com.duapps.gifmaker.ui.dialog.CompressDialog;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.share.ShareUtil;
import com.duapps.screen.recorder.main.share.UseTimeStore;

import java.io.File;

class ExportCallback implements CompressDialog.CompressListener {

    final ExportClickListener parent;
    final long startTime;
    final File file;

    ExportCallback(ExportClickListener exportClickListener, long startTime, File file) {
        this.parent = exportClickListener;
        this.startTime = startTime;
        this.file = file;
    }

    /**
     * The parameter is the compressed output and shadows the field, which holds the original, so
     * this.file.length() is the size before compression and file.length() is the size after it.
     */
    public void onDone(File file) {
        long interval = System.currentTimeMillis() - this.startTime;
        GifReport.shareLimitSuccess(this.parent.item.packageName, this.file.length(), file.length(), interval);
        ShareUtil.shareImage(this.parent.activityHolder.activity, this.parent.item, file.getPath());
        UseTimeStore.setLastUseTime(this.parent.item.activityName, this.parent.activityHolder.activity.type, System.currentTimeMillis());
        this.parent.activityHolder.activity.needShareFinish = true;
    }

    public void onFailed() {
        GifReport.shareLimitCancel(System.currentTimeMillis() - this.startTime);
    }
}
