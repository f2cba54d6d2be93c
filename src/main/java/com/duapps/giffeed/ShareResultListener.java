/*
 * Records which target the user picked in the share dialog against the current GIF's id; a
 * cancelled dialog records nothing.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.share.ShareDialog;

/**
 * Internal listener class for detail page.
 */
class ShareResultListener implements ShareDialog.ShareListener {
    final GifDetailActivity activity;

    ShareResultListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetSelected(String targetName) {
        GifStats.logShareClick(activity, activity.gifInfo.getId(), targetName);
    }

    @Override
    public void onCancelled() {
    }
}
