/*
 * When the player finishes preparing, hides the loading overlay, reports the state change with the
 * previous ready flag, and then marks the activity ready.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayerReadyListener implements ExoMediaPlayer.OnPreparedListener {
    final BaseVideoEditActivity activity;

    PlayerReadyListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onPrepared(ExoMediaPlayer mp) {
        activity.loadingView.setVisibility(View.GONE);
        // ready is read before it is set, so this receives false on the first prepare and true
        // after that.
        activity.onPlayerStateChanged(activity.player, activity.ready);
        activity.ready = true;
    }
}
