/*
 * End listener of the rope-return animator. Once the rope is back out of view, it hides the whole
 * fullscreen hint and runs the end action passed to fadeOutStartButton, if there is one.
 */
package com.duapps.gifmaker.ui.view;

import android.animation.Animator;
import android.view.View;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final HomePageFullscreenHint owner;
    final Runnable endAction;

    ShowAnimatorListener(HomePageFullscreenHint owner, Runnable endAction) {
        this.owner = owner;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This is also reached after a cancel, since Animator calls onAnimationEnd after
        // onAnimationCancel.
        owner.setVisibility(View.GONE);
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
