/*
 * Seek bar controller for a trimmed video: the bar runs from 0 at trimStart to the trimmed
 * duration. Progress from the bar is shifted back by trimStart before it reaches the delegate.
 * Player progress is shifted forward and clamped, and reaching the end of the trimmed range fires
 * the completion listener.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import android.widget.SeekBar;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public class TrimSeekController extends SeekBarController {

    public TrimSeekController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        if (seekBar == null) {
            return;
        }

        // Example: a trim of 2000..8000 gives a max of 6000; a null trimInfo throws from TrimMath.
        int duration = (int) TrimMath.trimDuration(editState.trimInfo);
        seekBar.setMax(duration);
    }

    @Override
    public void resetPosition() {
        // With no trim info, nothing is sought.
        VideoEditInfo.TrimInfo trimInfo = editState.trimInfo;
        if (trimInfo != null) {
            int currentPosition = player.getCurrentPosition();
            // Outside the trimmed range the player is also sought with callbacks; the plain seek
            // to trimStart follows in every case.
            if (currentPosition < trimInfo.trimStart
                    || currentPosition > trimInfo.trimEnd) {
                player.seekWithCallbacks((int) trimInfo.trimStart);
            }
            player.seekTo((int) trimInfo.trimStart);
        }
    }

    @Override
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(new TrimProgressListener(l));
    }

    private class TrimProgressListener implements SeekBar.OnSeekBarChangeListener {
        SeekBar.OnSeekBarChangeListener delegate;

        TrimProgressListener(SeekBar.OnSeekBarChangeListener l) {
            this.delegate = l;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Bar value 500 with trimStart 2000 reaches the delegate as 2500.
            int duration = (int) TrimMath.fromTrimTime(editState.trimInfo,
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
    public void updateSeekBar(int progress, int duration, int maxDuration) {
        VideoEditInfo.TrimInfo trimInfo = editState.trimInfo;
        progress = (int) TrimMath.toTrimTime(trimInfo,
                progress);
        // The incoming duration is replaced by the trimmed one, while maxDuration passes through.
        duration = (int) TrimMath.trimDuration(trimInfo);
        // Positions before trimStart clamp to 0.
        if (progress < 0) {
            progress = 0;
        }
        // At or past the trimmed end, the completion listener is called with a null player on
        // every update that stays there, and progress is pinned to the end. Example: trim
        // 2000..8000 and position 8100 give 6100, clamped to 6000.
        if (progress >= duration) {
            if (stateListener != null) {
                stateListener.onCompletion(null);
            }
            progress = duration;
        }
        seekBar.updateProgress(progress, duration, maxDuration);
    }
}
