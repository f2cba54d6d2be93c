/*
 * Keeps the background-music player in step with the video player's state changes, and ignores
 * them while the controller is disabled.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayWhenReadyListener implements ExoMediaPlayer.OnStateChangedListener {
    final PlaybackController controller;
    boolean wasPlaying;

    PlayWhenReadyListener(PlaybackController controller) {
        this.controller = controller;
        this.wasPlaying = false;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state, int totalSize) {
        if (!controller.enabled) {
            return;
        }
        // Stored so that PlaybackSeekListener only starts music while the state is 4.
        controller.playbackState = state;
        if (!playWhenReady) {
            controller.driver.pause();
        }
        // State 3 pauses the music and marks that the next state 4 should seek it to the video's
        // current position.
        if (state == 3) {
            wasPlaying = true;
            controller.driver.pause();
        }
        if (wasPlaying && state == 4) {
            wasPlaying = false;
            controller.driver.seekTo(controller.player.getCurrentPosition());
        }
    }
}
