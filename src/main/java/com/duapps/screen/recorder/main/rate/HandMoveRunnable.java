/*
 * Moves the hand image from its resting place by handMoveDistance up and to the left over 500 ms.
 * HandMoveEndListener then starts the star step.
 */
package com.duapps.screen.recorder.main.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class HandMoveRunnable implements Runnable {
    final DuRateActivity activity;

    HandMoveRunnable(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both axes use the same negative distance, so the hand travels diagonally. Its end point
        // becomes the start point that LikeAnimRunnable animates back from.
        ObjectAnimator tx = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_X, 0.0f, -activity.handMoveDistance);
        ObjectAnimator ty = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_Y, 0.0f, -activity.handMoveDistance);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(tx, ty);
        anim.addListener(new HandMoveEndListener(this));
        anim.setDuration(500);

        anim.start();
    }
}
