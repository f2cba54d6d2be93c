/*
 * Update listener of the rope-drop animator. It boxes each animated value into a RopeFrameRunnable
 * and posts it on the rope view, so the frame is applied from that view's queue.
 */
package com.duapps.gifmaker.ui.view;

import android.animation.ValueAnimator;

class RopeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HomePageFullscreenHint owner;

    RopeUpdateListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final Float value = (Float) valueAnimator.getAnimatedValue();
        owner.rope.post(new RopeFrameRunnable(this, value));
    }
}
