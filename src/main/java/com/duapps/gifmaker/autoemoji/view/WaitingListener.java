package com.duapps.gifmaker.autoemoji.view;

import android.animation.Animator;

/**
 * Alternates the face between the two pose sets on every repeat, and puts pose set A back when
 * the animation ends.
 */
class WaitingListener implements Animator.AnimatorListener {
    final WaitingAnimationView owner;

    WaitingListener(WaitingAnimationView iview) {
        owner = iview;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.activeFrames = WaitingAnimationView.poseSetA;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        owner.activeFrames = owner.activeFrames == WaitingAnimationView.poseSetA
                ? WaitingAnimationView.poseSetB : WaitingAnimationView.poseSetA;
    }
}
