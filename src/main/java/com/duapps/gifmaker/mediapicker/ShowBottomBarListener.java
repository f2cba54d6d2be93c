/*
 * Animator callback that makes the preview toolbar visible as its show animation starts, so the
 * view is on screen for the whole animation.
 */
package com.duapps.gifmaker.mediapicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowBottomBarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    ShowBottomBarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.toolbar.setVisibility(View.VISIBLE);
    }
}
