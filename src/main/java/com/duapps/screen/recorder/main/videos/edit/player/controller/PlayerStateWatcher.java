package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

/**
 * Stops the background music when the video finishes playing, unless the playback controller is
 * disabled.
 */
class PlayerStateWatcher implements ExoMediaPlayer.OnCompletionListener {
    final PlaybackController controller;

    PlayerStateWatcher(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(ExoMediaPlayer p) {
        if (!controller.enabled) {
            return;
        }
        controller.driver.stop();
    }
}
