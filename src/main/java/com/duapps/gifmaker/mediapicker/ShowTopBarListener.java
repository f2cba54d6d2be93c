/*
 * Animator callback that makes the preview's option layout visible when its show animation begins,
 * so it is shown throughout the animation.
 */
package com.duapps.gifmaker.mediapicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowTopBarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    ShowTopBarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.optionLayout.setVisibility(View.VISIBLE);
    }
}
