/*
 * Seek bar controller for a video with a middle section removed. The bar shows the shortened
 * timeline: TrimMath maps between video time and bar time in both directions, and the bar's max is
 * the shortened duration. When progress lands inside the removed range, the player is sent past
 * it. onUpdate, updateSeekBar and the progress listener need a non-null removeMidInfo.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import android.widget.SeekBar;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public class RemoveMidSeekController extends SeekBarController {

    public RemoveMidSeekController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        if (seekBar == null) {
            return;
        }
        // Example: duration 10000 with 2000..5000 removed gives 100 - 50 + 20 = 70 steps, so a max
        // of 7000.
        int duration = (int) TrimMath.removeMidDuration(editState.removeMidInfo,
                player.getDuration());
        seekBar.setMax(duration);
    }

    @Override
    public void resetPosition() {
        long seekTo = 0;
        VideoEditInfo.RemoveMidInfo removeMidInfo = editState.removeMidInfo;
        if (removeMidInfo != null) {
            // If the cut starts at 0, the first playable moment is removeEnd; otherwise it is 0.
            seekTo = removeMidInfo.removeStart == 0
                    ? removeMidInfo.removeEnd
                    : 0;
            int currentPosition = player.getCurrentPosition();
            // A current position inside the removed range also gets a seek with callbacks; the
            // plain seek below runs in either case.
            if (currentPosition >= removeMidInfo.removeStart
                    && currentPosition <= removeMidInfo.removeEnd) {
                player.seekWithCallbacks((int) seekTo);
            }
        }
        player.seekTo((int) seekTo);
    }

    private class CutProgressListener implements SeekBar.OnSeekBarChangeListener {
        SeekBar.OnSeekBarChangeListener delegate;

        CutProgressListener(SeekBar.OnSeekBarChangeListener l) {
            this.delegate = l;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Bar progress is turned back into video time before the delegate sees it; for
            // example, with 2000..5000 removed, progress 3000 becomes 6000.
            int duration = (int) TrimMath.fromRemoveMidTime(editState.removeMidInfo,
                    progress);
            delegate.onProgressChanged(seekBar, duration, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            delegate.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            delegate.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(new CutProgressListener(l));
    }

    @Override
    public void updateSeekBar(int progress, int duration, int maxDuration) {
        VideoEditInfo.RemoveMidInfo removeMidInfo = editState.removeMidInfo;
        // The duration argument is shortened by the removed range, while maxDuration passes
        // through unchanged.
        int maxDurationRemove = (int) TrimMath.removeMidDuration(
                removeMidInfo, duration);
        // Example: progress 6000 with 2000..5000 removed shows as 3000, and any position inside
        // the range shows as 2000.
        int displayedProgress = (int) TrimMath.toRemoveMidTime(removeMidInfo, progress);
        // The player jumps to removeEnd only when progress is strictly inside the range; progress
        // exactly at either bound is left alone.
        if (progress > removeMidInfo.removeStart
                && progress < removeMidInfo.removeEnd) {
            player.seekWithCallbacks((int) removeMidInfo.removeEnd);
        }
        seekBar.updateProgress(displayedProgress, maxDurationRemove, maxDuration);
    }
}
