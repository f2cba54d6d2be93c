/*
 * Recomputes on every player state change whether captions can be edited. They can be edited only
 * while the page is shown and playback is not requested. The state arguments are ignored.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayerStateListener implements ExoMediaPlayer.OnStateChangedListener {
    final TextTabPage page;

    PlayerStateListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state, int playbackState) {
        page.updateEditable(page.shown, playWhenReady);
    }
}
