package com.duapps.screen.recorder.main.recorder.floating;

import android.animation.ValueAnimator;

/**
 * Window update listener, used to update window location while using animation
 */
class WindowYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DraggableFloatingWindow owner;

    WindowYUpdateListener(DraggableFloatingWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame copies the animated y into params and then calls show() on the owner.
        owner.params.y = (Integer) animation.getAnimatedValue();
        owner.show();
    }
}
