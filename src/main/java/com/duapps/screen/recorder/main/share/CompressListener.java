/*
 * Finishes a GIF share once an oversized GIF has been compressed below the target app's size
 * limit. ShareDialog builds it with the chosen target, the original file and the time the compress
 * dialog opened, and the compress dialog calls back when done or failed.
 */
package com.duapps.screen.recorder.main.share;

import com.duapps.gifmaker.ui.dialog.CompressDialog;
import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.log.Logger;

import java.io.File;

class CompressListener implements CompressDialog.CompressListener {
    final ShareDialog shareDialog;
    final ShareTarget target;
    final File gifFile;
    final long startTime;

    CompressListener(ShareDialog shareDialog, ShareTarget target, File gifFile, long startTime) {
        this.shareDialog = shareDialog;
        this.target = target;
        this.gifFile = gifFile;
        this.startTime = startTime;
    }

    @Override
    public void onDone(File file) {
        // The original and compressed sizes and the elapsed milliseconds are reported together, so
        // one report compares before and after.
        GifReport.shareLimitSuccess(target.packageName,
                gifFile.length(),
                file.length(),
                System.currentTimeMillis() - startTime);
        // The share goes out only while the compress dialog is still showing; if it was closed
        // before compression finished, nothing is shared and the listener hears nothing.
        if (shareDialog.compressDialog.isShowing()) {
            ShareUtil.shareImage(shareDialog.context, target, file.getPath());
            if (shareDialog.listener != null) {
                shareDialog.listener.onShared(target.packageName);
            }
        }
        // The last-use time is recorded even when the share was skipped, so this target still
        // moves up in the next GIF list.
        UseTimeStore.setLastUseTime(target.activityName, shareDialog.shareType, System.currentTimeMillis());
        shareDialog.compressDialog.dismiss();
    }

    @Override
    public void onFailed() {
        // Only the elapsed time is reported; the share sheet stays open so another target can be
        // picked.
        GifReport.shareLimitCancel(System.currentTimeMillis() - startTime);
        Logger.info("ShareWindow", "compress canceled");
    }
}
