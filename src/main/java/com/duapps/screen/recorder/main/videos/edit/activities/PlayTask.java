/*
 * Runnable that starts the activity's player, so the start can be posted instead of called inline.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

class PlayTask implements Runnable {
    final VideoEditActivity activity;

    PlayTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        activity.getPlayer().start();
    }
}
