/*
 * Animator callback that sets the preview activity's option layout to GONE when its hide animation
 * finishes, keeping the view shown while the animation runs.
 */
package com.duapps.gifmaker.mediapicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideTopBarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    HideTopBarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.optionLayout.setVisibility(View.GONE);
    }
}
