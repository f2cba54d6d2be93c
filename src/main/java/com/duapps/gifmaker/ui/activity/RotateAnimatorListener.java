/*
 * Animator update listener that sets the shake sensitivity icon's rotation to the animator's
 * current value on each frame; the animator must produce Float values or the cast fails.
 */
package com.duapps.gifmaker.ui.activity;

import android.animation.ValueAnimator;

class RotateAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final SettingActivity activity;

    RotateAnimatorListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float angle = (Float) animation.getAnimatedValue();

        activity.shakeSensitivityIcon.setRotation(angle);
    }
}
