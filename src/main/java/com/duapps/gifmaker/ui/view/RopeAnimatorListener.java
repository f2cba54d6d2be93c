/*
 * Listens to the rope-drop animator. When the animator ends, it builds a 100ms fade-in and posts a
 * FadeInRunnable through DelayedTaskHelper, which shows the start button and then runs the stored
 * end action. Start, cancel and repeat do nothing.
 */
package com.duapps.gifmaker.ui.view;

import android.animation.Animator;
import android.view.animation.AlphaAnimation;

import com.briromex.base.concurrent.DelayedTaskHelper;

class RopeAnimatorListener implements Animator.AnimatorListener {
    final HomePageFullscreenHint owner;
    final Runnable endAction;

    RopeAnimatorListener(HomePageFullscreenHint owner, Runnable endAction) {
        this.owner = owner;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * 展现开始按钮
     *
     * @param animator Animator.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100);
        alphaAnimation.setRepeatCount(0);
        // The end action runs as soon as the fade is started, not when it finishes. A cancelled
        // animator still calls onAnimationEnd, so the button appears in that case too.
        DelayedTaskHelper.post(new FadeInRunnable(this, alphaAnimation));
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
