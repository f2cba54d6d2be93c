/*
 * Share dialog listener: a completed share is reported with its target and sets shareDone, which
 * onResume acts on. Cancelling does nothing.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.share.ShareDialog;

class ShareCallback implements ShareDialog.Listener {
    final ShareClickListener owner;

    ShareCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShared(String target) {
        GifReport.gifShare(owner.activity.parentPage, "preview", target);
        owner.activity.shareDone = true;
    }

    @Override
    public void onCancel() {
    }
}
