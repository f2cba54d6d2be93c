/*
 * Update listener of the rope-return animator. Each value is posted to the rope view as a
 * ShowFrameRunnable rather than applied inside the callback.
 */
package com.duapps.gifmaker.ui.view;

import android.animation.ValueAnimator;

class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HomePageFullscreenHint owner;

    ShowUpdateListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final Float value = (Float) valueAnimator.getAnimatedValue();
        owner.rope.post(new ShowFrameRunnable(this, value));
    }
}
