/*
 * Final step of the rope drop: makes the owner's start button visible, plays the given fade-in on
 * it, then runs the caller's end action if one was supplied.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;

class FadeInRunnable implements Runnable {
    final RopeAnimatorListener listener;
    final AlphaAnimation fadeIn;

    FadeInRunnable(
            RopeAnimatorListener listener, AlphaAnimation fadeIn) {
        this.listener = listener;
        this.fadeIn = fadeIn;
    }

    @Override
    public void run() {
        // Visibility must be set first, because prepareAnimators left the button GONE.
        listener.owner.startButton.setVisibility(View.VISIBLE);
        listener.owner.startButton.startAnimation(fadeIn);
        if (listener.endAction != null) {
            listener.endAction.run();
        }
    }
}
