/*
 * Applies the button's checked or unchecked switch resource as soon as a switch animation starts,
 * using the checked state captured at construction.
 */
package com.duapps.screen.recorder.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwitchAnimatorListener extends AnimatorListenerAdapter {
    final DuSwitchButton button;
    final boolean checked;

    SwitchAnimatorListener(DuSwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationEnd(animation);
        button.setSwitchResource(checked);
    }

}
