/*
 * Toggles GIF autoplay on the feed page. The current image-load check decides the direction, and
 * the choice is saved to preferences. The feed GIFs are then stopped or started, the button icon
 * switches and the action is counted.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.api.GifFeedPrefs;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;

/**
 * Internal listener class for feed activity.
 */
class FeedPlayPauseClickListener implements View.OnClickListener {
    final GifFeedActivity activity;

    FeedPlayPauseClickListener(GifFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When images may load now, a click stops playback and stores 0; otherwise it starts
        // playback and stores 1.
        if (CommonUtils.isImageLoadAllowed(activity)) {
            GifFeedPrefs.setAutoPlayState(activity, 0);
            activity.stopGifs();
            // The icon shows what the next click does: play after stopping, stop after starting.
            activity.playButton.setImageResource(R.drawable.play);

            GifStats.logGifStop(activity);
        } else {
            GifFeedPrefs.setAutoPlayState(activity, 1);
            activity.startGifs();
            activity.playButton.setImageResource(R.drawable.stop);

            GifStats.logGifPlay(activity);
        }
    }
}
