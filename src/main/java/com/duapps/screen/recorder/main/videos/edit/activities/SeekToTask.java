/*
 * Runnable that seeks the activity's player to the position given at construction.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

class SeekToTask implements Runnable {
    final VideoEditActivity activity;
    final int position;

    SeekToTask(VideoEditActivity videoEditActivity, int i) {
        this.activity = videoEditActivity;
        this.position = i;
    }

    @Override
    public void run() {
        activity.getPlayer().seekTo(position);
    }
}
