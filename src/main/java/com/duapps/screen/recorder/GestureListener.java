package com.duapps.screen.recorder;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the what's-new page on a leftward fling.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final WhatsNewActivity activity;

    GestureListener(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Accepting the down event lets the detector see the fling that follows.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null && e2.getX() < e1.getX()
                && Math.abs(velocityX) > Math.abs(velocityY)) {
            activity.validateActivityAlias();
            return true;
        }
        return false;
    }
}
