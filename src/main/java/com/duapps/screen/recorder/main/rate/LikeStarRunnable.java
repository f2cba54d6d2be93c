/*
 * Runs after the delay that lightStar gives and marks one star as liked. The stored activity is
 * not used in run.
 */
package com.duapps.screen.recorder.main.rate;

import com.duapps.screen.recorder.main.rate.like.LikeButton;

class LikeStarRunnable implements Runnable {
    final DuRateActivity activity;
    final LikeButton button;

    LikeStarRunnable(DuRateActivity activity, LikeButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setLiked(true);
    }
}
