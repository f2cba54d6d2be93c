/*
 * Loops the video page: when playback ends and the holder is still marked playing, it seeks to the
 * start and plays again, while a deselected page stays stopped.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPreviewCreator.VideoPreviewHolder holder;
    final VideoPreviewCreator creator;

    VideoCompletionListener(VideoPreviewCreator.VideoPreviewHolder holder, VideoPreviewCreator creator) {
        this.holder = holder;
        this.creator = creator;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (holder.playing) {
            holder.videoView.seekTo(0);
            holder.videoView.start();
        }
    }
}
