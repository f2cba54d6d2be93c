/*
 * Drives the playback seek bar. User drags are kept inside the current trim range. Playback that
 * is running when a drag begins is paused during the drag and restarted when the drag ends, with
 * the paused flag linking the touch start and stop callbacks.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.widget.SeekBar;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoEditActivity activity;
    final VideoEditPlayer player;
    /**
     * True only between a touch start that paused a playing player and the matching touch stop.
     */
    boolean paused;

    VideoSeekBarListener(VideoEditActivity videoEditActivity, VideoEditPlayer videoEditPlayer) {
        this.activity = videoEditActivity;
        this.player = videoEditPlayer;
        this.paused = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
        // Keep user seeks inside the trimmed range
        if (!fromUser || editInfo.trimInfo == null) {
            // The setProgress calls below re-enter with fromUser false and return here, so the
            // clamping does not recurse.
            return;
        }
        // Progress is compared with the trim bounds directly. With trim 2000..5000, a drag to 5100
        // snaps to 5000 and a drag to 1500 snaps to 2000.
        if (progress >= editInfo.trimInfo.trimEnd) {
            seekBar.setProgress((int) editInfo.trimInfo.trimEnd);
        } else if (progress < editInfo.trimInfo.trimStart) {
            seekBar.setProgress((int) editInfo.trimInfo.trimStart);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.info("VideoEditActivity", "make paused");
        if (player.isPlaying()) {
            paused = true;
            player.pausePlayback();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.info("VideoEditActivity", "leave");
        // A drag that began while playback was stopped leaves it stopped.
        if (paused) {
            paused = false;
            Logger.info("VideoEditActivity", "make start");
            player.start();
        }
    }
}
