/*
 * Handles a tap on one share target. It sets pendingTriggerRate and then handles only type 4. For
 * that type it reports the share and checks the GIF against the target app's size limit. A file
 * over the limit goes through a compression dialog whose ExportCallback completes the share. Any
 * other file is shared directly and its last-use time is recorded. Any other type is only logged
 * as fatal.
 */
package com.duapps.screen.recorder.main.videos;

import android.view.View;

import com.duapps.gifmaker.ui.dialog.CompressDialog;
import com.duapps.gifmaker.util.GifCompressor;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.share.ShareTarget;
import com.duapps.screen.recorder.main.share.ShareUtil;
import com.duapps.screen.recorder.main.share.UseTimeStore;
import com.briromex.base.log.Logger;

import java.io.File;

class ExportClickListener implements View.OnClickListener {

    final EditResultActivity.ShareViewHolder activityHolder;

    final ShareTarget item;

    ExportClickListener(EditResultActivity.ShareViewHolder shareViewHolder, ShareTarget shareTarget) {
        this.activityHolder = shareViewHolder;
        this.item = shareTarget;
    }

    public void onClick(View view) {
        this.activityHolder.activity.pendingTriggerRate = true;
        if(this.activityHolder.activity.type == 4) {
            GifReport.gifShare(this.activityHolder.activity.fromSource, "edit", this.item.packageName);
            File file = new File(this.activityHolder.activity.videoPath);
            if(GifCompressor.exceedsLimit(file, this.item.packageName)) {//超过大小
                // The dialog is created once and kept on the activity, so repeated taps reuse it.
                // Each tap resets its file, limit, app name and listener.
                if(this.activityHolder.activity.loadingDialog == null) {
                    this.activityHolder.activity.loadingDialog = new CompressDialog(this.activityHolder.activity);
                }

                this.activityHolder.activity.loadingDialog.setGifFile(file);
                this.activityHolder.activity.loadingDialog.setMaxSize(GifCompressor.getSizeLimit(this.item.packageName));
                this.activityHolder.activity.loadingDialog.setAppName(this.item.summary);
                // Taken before show() so ExportCallback's elapsed time covers the whole
                // compression wait; for example, started at 1000 ms and done at 4500 ms gives 3500
                // ms.
                long l = System.currentTimeMillis();
                //压缩监听
                this.activityHolder.activity.loadingDialog.setListener(new ExportCallback(this, l, file));
                this.activityHolder.activity.loadingDialog.show();
                GifReport.shareLimitShow();
            } else {
                this.activityHolder.activity.needShareFinish = true;
                //记录时长
                UseTimeStore.setLastUseTime(this.item.activityName, this.activityHolder.activity.type, System.currentTimeMillis());
                //分享gif
                ShareUtil.shareImage(this.activityHolder.activity, this.item, this.activityHolder.activity.videoPath);
                // In guide mode the activity stays open after sharing. The compression path never
                // finishes the activity here; it only sets needShareFinish once done.
                if(!this.activityHolder.activity.fromGuide) {
                    this.activityHolder.activity.finish();
                }
            }
        } else {
            // No share happens for these types.
            Logger.fatal("could not be type" + this.activityHolder.activity.type);
        }
    }
}
