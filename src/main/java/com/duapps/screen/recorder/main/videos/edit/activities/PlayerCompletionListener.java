/*
 * On playback completion, calls the activity's onPlayerCreated with its own player field rather
 * than the mp argument passed in.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayerCompletionListener implements ExoMediaPlayer.OnCompletionListener {
    final BaseVideoEditActivity activity;

    PlayerCompletionListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onCompletion(ExoMediaPlayer mp) {
        activity.onPlayerCreated(activity.player);
    }
}
