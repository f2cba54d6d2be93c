/*
 * Hides the detail page's progress bar once the animation it listens to ends; start and repeat
 * events are ignored.
 */
package com.duapps.giffeed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Internal animation listener class for gif detail page.
 */
class AnimationEndHider implements Animation.AnimationListener {
    final GifDetailActivity activity;

    AnimationEndHider(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
