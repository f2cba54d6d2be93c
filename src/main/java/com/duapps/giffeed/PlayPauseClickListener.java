/*
 * Toggles GIF playback on the detail page. It drives both the activity's GIFs and the main
 * gifView, saves the new autoplay state and counts the action.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.api.GifFeedPrefs;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;

/**
 * Internal click listener class for gif detail page.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final GifDetailActivity activity;

    PlayPauseClickListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When images may load now, a click stops everything and stores 0; otherwise it starts
        // everything and stores 1.
        if (CommonUtils.isImageLoadAllowed(activity)) {
            GifFeedPrefs.setAutoPlayState(activity, 0);
            activity.stopGifs();
            // The main gifView is stopped here directly, in addition to the stopGifs call.
            activity.gifView.stopGif();
            activity.playButton.setImageResource(R.drawable.play);

            GifStats.logGifStop(activity);
        } else {
            GifFeedPrefs.setAutoPlayState(activity, 1);
            activity.startGifs();
            activity.gifView.startGif();
            activity.playButton.setImageResource(R.drawable.stop);

            GifStats.logGifPlay(activity);
        }
    }
}
