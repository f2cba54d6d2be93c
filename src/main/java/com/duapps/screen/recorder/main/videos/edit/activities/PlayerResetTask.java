/*
 * Hides the save task activity's progress view, and does nothing when that view is null.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

class PlayerResetTask implements Runnable {
    final SaveGifTask owner;
    PlayerResetTask(SaveGifTask task) {
        this.owner = task;
    }
    @Override
    public void run() {
        if (owner.activity.progressView != null) {
            owner.activity.progressView.hide();
        }

    }
}
