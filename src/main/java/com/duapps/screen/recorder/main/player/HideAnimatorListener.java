/*
 * Ends a fade-out by setting the media controller view to INVISIBLE. animateOut attaches it, and
 * cancelAnimation removes it, so a detach that ends the fade leaves visibility unchanged.
 */
package com.duapps.screen.recorder.main.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final PlayerControlView view;

    HideAnimatorListener(PlayerControlView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.getMediaController().setVisibility(View.INVISIBLE);
    }
}
