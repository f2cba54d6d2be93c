/*
 * Starts or moves the background music to the video's reported position on each position update
 * while the video plays.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

/**
 * 视频播放器定位的监听
 */
class PlaybackSeekListener implements VideoRenderPlayer.PositionListener {
    final PlaybackController controller;

    PlaybackSeekListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onPositionChanged(int position, int duration) {
        if (!controller.enabled) {
            return;
        }
        // Only acts while the last video state seen by PlayWhenReadyListener is 4; other states
        // leave the music as it is.
        if (controller.player.isPlaying()
                && controller.playbackState == 4) {
            controller.driver.playAt(position);
        }
    }
}
