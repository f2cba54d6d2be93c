package com.duapps.screen.recorder.main.recorder.floating;

import android.animation.ValueAnimator;

/**
 * Window update listener, used to update window location while using animation
 */
class WindowXUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final DraggableFloatingWindow owner;

    WindowXUpdateListener(DraggableFloatingWindow draggableFloatingWindow) {
        owner = draggableFloatingWindow;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame copies the animated x into params and then calls show(). ValueAnimator.ofInt
        // yields Integer values.
        owner.params.x = (Integer) animation.getAnimatedValue();
        owner.show();
    }
}
