/*
 * Hides the hand after its return animation ends by posting HideHandRunnable to the activity's UI
 * thread.
 */
package com.duapps.screen.recorder.main.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LikeAnimEndListener extends AnimatorListenerAdapter {

    final LikeAnimRunnable likeAnim;

    LikeAnimEndListener(LikeAnimRunnable likeAnim) {
        this.likeAnim = likeAnim;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        likeAnim.activity.runOnUiThread(new HideHandRunnable(this));
    }
}
