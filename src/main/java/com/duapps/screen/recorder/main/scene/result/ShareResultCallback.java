/*
 * Share listener for a GIF shared straight from the result dialog. Each completed share is
 * reported with the chosen package name; a cancel is ignored.
 */
package com.duapps.screen.recorder.main.scene.result;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.share.ShareDialog;

/**弹窗直接进行分享时 分享成功的回调
 */
class ShareResultCallback implements ShareDialog.Listener {
    final RecordResultDialog dialog;

    ShareResultCallback(RecordResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShared(String packageName) {
        GifReport.gifShare("screen", "dialog", packageName);
    }

    @Override
    public void onCancel() {

    }
}
