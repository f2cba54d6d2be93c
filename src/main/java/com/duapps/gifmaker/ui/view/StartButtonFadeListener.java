/*
 * Chains the two exit steps. When the 50ms start-button fade ends, it sets the button GONE, then
 * starts showAnimator to raise the rope and clear the backdrop.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;
import android.view.animation.Animation;

class StartButtonFadeListener implements Animation.AnimationListener {
    final HomePageFullscreenHint owner;

    StartButtonFadeListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 隐藏开始按钮，继续隐藏背景
     *
     * @param animation Animation.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE is required because the fade does not fill after, so without it the button would
        // snap back to full alpha.
        owner.startButton.setVisibility(View.GONE);
        owner.showAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
