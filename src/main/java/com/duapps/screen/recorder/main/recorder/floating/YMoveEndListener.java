/*
 * Finishes a vertical slide started by animateToY: when the animator ends it makes the window's
 * content clickable again, undoing the block set at the start, and then notifies the optional
 * callback, which may be null.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Y direction move end listener
 */
class YMoveEndListener extends AnimatorListenerAdapter {

    final DraggableFloatingWindow owner;
    final DraggableFloatingWindow.MoveCallback callback;

    YMoveEndListener(DraggableFloatingWindow owner, DraggableFloatingWindow.MoveCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.contentView.setClickable(true);
        if (callback != null) {
            callback.onFinished();
        }
    }
}
