/*
 * Lights the five stars in order and, at the same time, moves the hand back from its raised
 * position to rest over 500 ms. When that move ends, LikeAnimEndListener hides the hand.
 */
package com.duapps.screen.recorder.main.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class LikeAnimRunnable implements Runnable {
    final DuRateActivity activity;

    LikeAnimRunnable(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delays step by 100 ms. The first star lights at once and the fifth at 400 ms, all within
        // the hand's 500 ms return.
        activity.lightStar(activity.starOne, 0);
        activity.lightStar(activity.starTwo, 100);
        activity.lightStar(activity.starThree, 200);
        activity.lightStar(activity.starFour, 300);
        activity.lightStar(activity.starFive, 400);

        ObjectAnimator tx = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_X, -activity.handMoveDistance, 0);
        ObjectAnimator ty = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_Y, -activity.handMoveDistance, 0);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(tx, ty);
        anim.addListener(new LikeAnimEndListener(this));
        anim.setDuration(500);

        anim.start();
    }
}
