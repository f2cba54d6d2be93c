/*
 * Runnable carrying a seek target from PlayerPositionListener; it seeks that listener's player
 * with callbacks, casting the long target to int.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

class PlayerSeekTask implements Runnable {
    final PlayerPositionListener listener;
    final long position;

    PlayerSeekTask(PlayerPositionListener playerPositionListener, long seekPosition) {
        this.listener = playerPositionListener;
        this.position = seekPosition;
    }

    @Override
    public void run() {
        listener.player.seekWithCallbacks((int) position);
    }
}
