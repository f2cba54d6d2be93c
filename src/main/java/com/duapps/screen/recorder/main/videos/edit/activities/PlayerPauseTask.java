/*
 * Freezes the save task's player at its current position by seeking to that position and pausing.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

class PlayerPauseTask implements Runnable {
    final SaveGifTask owner;

    PlayerPauseTask(SaveGifTask task) {
        this.owner = task;
    }
    @Override
    public void run() {
        owner.activity.getPlayer().seekAndPause(owner.activity.getPlayer().getCurrentPosition());
    }
}
