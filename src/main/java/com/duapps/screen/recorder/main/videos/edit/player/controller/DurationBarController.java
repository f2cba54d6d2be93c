/*
 * Seek bar controller for the untrimmed video: the bar's max is the player's full duration, and
 * resetting seeks to the start.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public class DurationBarController extends SeekBarController {
    public DurationBarController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        // Skips until setSeekBar has been called; the enabled check is left to setEditState.
        if (seekBar == null) {
            return;
        }

        int duration = player.getDuration();
        seekBar.setMax(duration);
    }

    @Override
    public void resetPosition() {
        player.seekTo(0);
    }
}
