/*
 * Finishes the snap animation started by FloatCloseWindow.animateTo: runs any action queued by
 * runWhenIdle, then marks the animation finished.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimEndListener extends AnimatorListenerAdapter {
    final FloatCloseWindow owner;

    AnimEndListener(FloatCloseWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.pendingAction != null) {
            owner.pendingAction.run();
            // Cleared after running, so each queued action fires once.
            owner.pendingAction = null;
        }
        owner.animationFinished = true;
    }
}
