/*
 * On the first rendered frame, marks the subtitle controller as rendered and draws the subtitle
 * for the current position. Later first-frame callbacks are ignored until onRefresh clears the
 * flag.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

/**
 * 播放器渲染的监听
 */
class PlayerReadyListener implements ExoMediaPlayer.OnFirstFrameListener {
    final SubtitleController controller;

    PlayerReadyListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onFirstFrame() {
        if (controller.rendered) {
            return;
        }
        controller.rendered = true;
        controller.drawSubtitles(controller.player.getCurrentPosition(), controller.subtitles);
    }
}
