/*
 * Toggles GIF playback on the tag list page. It saves the autoplay state as 0 or 1, stops or
 * starts the page's GIFs, swaps the button icon and counts the action.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.api.GifFeedPrefs;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;

/**
 * Internal listener class for tag list activity.
 */
class TagListPlayPauseClickListener implements View.OnClickListener {
    final GifTagListActivity activity;

    TagListPlayPauseClickListener(GifTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If images may load now, a click stops playback; otherwise it starts it. The icon shows
        // what the next click will do.
        if (CommonUtils.isImageLoadAllowed(activity)) {
            GifFeedPrefs.setAutoPlayState(activity, 0);
            activity.stopGifs();
            activity.playButton.setImageResource(R.drawable.play);

            GifStats.logGifStop(activity);
        } else {
            activity.playButton.setImageResource(R.drawable.stop);
            GifFeedPrefs.setAutoPlayState(activity, 1);
            activity.startGifs();

            GifStats.logGifPlay(activity);
        }
    }
}
