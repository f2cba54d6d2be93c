/*
 * Animator callback that sets the preview activity's toolbar to GONE once its hide animation ends,
 * so the view stays visible while the animation plays.
 */
package com.duapps.gifmaker.mediapicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideBottomBarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    HideBottomBarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.toolbar.setVisibility(View.GONE);
    }
}
