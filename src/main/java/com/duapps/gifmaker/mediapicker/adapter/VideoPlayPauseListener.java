/*
 * Shows the play button again whenever CustomVideoView reports a pause; starting playback needs
 * nothing here, since the play click handler already hid the button.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

import com.duapps.gifmaker.mediapicker.widget.CustomVideoView;

class VideoPlayPauseListener implements CustomVideoView.PlayPauseListener {
    final VideoPreviewCreator.VideoPreviewHolder holder;
    final VideoPreviewCreator creator;

    VideoPlayPauseListener(VideoPreviewCreator.VideoPreviewHolder holder, VideoPreviewCreator creator) {
        this.holder = holder;
        this.creator = creator;
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {
        holder.playButton.setVisibility(View.VISIBLE);
    }
}
