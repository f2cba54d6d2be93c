/*
 * Play button handler for video pages. It hides the button and sets autoPlay, so the next prepare
 * keeps playing instead of pausing on a frame, then reloads the path to trigger that prepare.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {
    final VideoPreviewCreator.VideoPreviewHolder holder;
    final VideoPreviewCreator creator;
    final String path;

    VideoPlayClickListener(VideoPreviewCreator.VideoPreviewHolder holder, VideoPreviewCreator creator, String path) {
        this.holder = holder;
        this.creator = creator;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        holder.playButton.setVisibility(View.GONE);
        holder.autoPlay = true;
        holder.videoView.setVideoPath(path);
    }
}
