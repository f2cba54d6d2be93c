/*
 * Removes the hand image from the layout once the return animation has finished.
 */
package com.duapps.screen.recorder.main.rate;

import android.view.View;

class HideHandRunnable implements Runnable {
    final LikeAnimEndListener endAnim;

    HideHandRunnable(LikeAnimEndListener endAnim) {
        this.endAnim = endAnim;
    }

    @Override
    public void run() {
        endAnim.likeAnim.activity.handView.setVisibility(View.GONE);
    }
}
