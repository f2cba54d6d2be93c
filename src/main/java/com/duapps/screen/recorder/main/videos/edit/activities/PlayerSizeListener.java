/*
 * Forwards each video size change from the player unchanged to the activity's onVideoSizeChanged,
 * including the unapplied rotation and the pixel aspect ratio.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;

class PlayerSizeListener implements ExoMediaPlayer.OnVideoSizeListener {
    final BaseVideoEditActivity activity;

    PlayerSizeListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onVideoSizeChanged(ExoMediaPlayer exoMediaPlayer, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        activity.onVideoSizeChanged(exoMediaPlayer, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }
}
