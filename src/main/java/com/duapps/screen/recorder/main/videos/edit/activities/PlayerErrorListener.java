/*
 * Handles a player error by hiding the loading overlay, showing the load-failed dialog, and
 * passing the exception on to the activity's onPlayerError.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayerErrorListener implements ExoMediaPlayer.ErrorHandler {
    final BaseVideoEditActivity activity;

    PlayerErrorListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public boolean onError(ExoMediaPlayer mp, Exception e) {
        activity.loadingView.setVisibility(View.GONE);
        activity.showLoadFailedDialog();
        activity.onPlayerError(activity.player, e);
        // Returns true for every exception.
        return true;
    }
}
