/*
 * Links the two animation steps. When the hand's outward move ends, it asks the activity to start
 * the star-lighting step 200 ms later.
 */
package com.duapps.screen.recorder.main.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HandMoveEndListener extends AnimatorListenerAdapter {

    final HandMoveRunnable handMoveAnim;

    HandMoveEndListener(HandMoveRunnable handMoveAnim) {
        this.handMoveAnim = handMoveAnim;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        handMoveAnim.activity.startLikeAnimation();
    }
}
