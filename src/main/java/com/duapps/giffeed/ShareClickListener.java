/*
 * Shares the locally saved GIF with one chosen target. Each instance holds a ShareTarget; a click
 * builds a one-item path list for ShareHelper.sendGif and records the share with the GIF's id and
 * the target's package name.
 */
package com.duapps.giffeed;

import android.text.TextUtils;
import android.view.View;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.share.ShareHelper;
import com.duapps.giffeed.share.ShareTarget;

import java.util.ArrayList;

/**
 * Internal listener class for detail page.
 */
class ShareClickListener implements View.OnClickListener {
    final GifDetailActivity activity;
    final ShareTarget target;

    ShareClickListener(GifDetailActivity activity, ShareTarget target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until SaveGifTask has stored a path; TextUtils.isEmpty covers both null
        // and empty.
        if (!TextUtils.isEmpty(activity.localGifPath)) {
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(activity.localGifPath);
            ShareHelper.sendGif(activity, target, imageList);

            GifStats.logShareClick(activity, activity.gifInfo.getId(), target.packageName);
        }
    }

}
