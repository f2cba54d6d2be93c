/*
 * Keeps playback inside the current trim range. On each position update it reads a copy of the
 * edit info and, when the position lies outside trimStart up to trimEnd, posts a PlayerSeekTask to
 * the UI thread. While playing, reaching trimEnd wraps back to trimStart so the trimmed part
 * loops; when not playing, it stays at trimEnd.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

class PlayerPositionListener implements VideoRenderPlayer.PositionListener {
    final VideoEditActivity activity;
    final VideoEditPlayer player;

    PlayerPositionListener(VideoEditActivity videoEditActivity, VideoEditPlayer player) {
        this.activity = videoEditActivity;
        this.player = player;
    }

    @Override
    public void onPositionChanged(final int position, int msgType) {
        // Updates with msgType -1 are ignored, as is every update when no trim info is set.
        if (msgType != -1) {
            VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
            // -1 means no seek; any real target is at least 0, which the check below relies on.
            long seekPosition = -1;
            if (editInfo.trimInfo != null) {
                // Example with trim 2000..5000: position 5200 seeks to 2000 while playing and to
                // 5000 otherwise, 1500 seeks to 2000, and 3000 causes no seek.
                if (position >= editInfo.trimInfo.trimEnd) {
                    if (player.isPlaying()) {
                        Logger.info("VideoEditActivity", "playing");
                        seekPosition = editInfo.trimInfo.trimStart;
                    } else {
                        seekPosition = editInfo.trimInfo.trimEnd;
                    }
                } else if (position < editInfo.trimInfo.trimStart) {
                    seekPosition = editInfo.trimInfo.trimStart;
                }
                if (seekPosition >= 0) {
                    activity.runOnUiThread(new PlayerSeekTask(this,  seekPosition));
                }
            }
        }
    }
}
