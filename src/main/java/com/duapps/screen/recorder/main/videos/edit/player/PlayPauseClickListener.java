/*
 * Click handler that toggles a VideoEditPlayer between paused and playing, then refreshes its play
 * button.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final VideoEditPlayer player;

    PlayPauseClickListener(VideoEditPlayer p) {
        player = p;
    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying()) {
            player.pausePlayback();
        } else {
            player.start();
        }
        // Runs after either branch so the icon matches the new state.
        player.updatePlayButton();
    }
}
