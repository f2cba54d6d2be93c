/*
 * Decides what a video page does once its file is prepared; nothing happens unless the holder is
 * marked playing.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.media.MediaPlayer;

import com.briromex.base.log.Logger;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPreviewCreator.VideoPreviewHolder holder;
    final VideoPreviewCreator creator;

    VideoPreparedListener(VideoPreviewCreator.VideoPreviewHolder holder, VideoPreviewCreator creator) {
        this.holder = holder;
        this.creator = creator;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.info("ViewPagerMP4ItemCreator", "on prepare for " + holder.path);
        if (holder.playing) {
            Logger.info("ViewPagerMP4ItemCreator", "should path" + holder.path);
            holder.videoView.start();
            // autoPlay true (first page, or play pressed) means keep playing and clear the flag.
            // Otherwise playback starts, seeks to 100 ms and is paused by a posted task, leaving a
            // still frame under the play button.
            if (holder.autoPlay) {
                Logger.info("ViewPagerMP4ItemCreator", "should start" + holder.path);
                holder.autoPlay = false;
            } else {
                Logger.info("ViewPagerMP4ItemCreator", "should seek" + holder.path);
                holder.videoView.seekTo(100);
                holder.videoView.post(new VideoPauseTask(this));
            }
        }
    }
}
