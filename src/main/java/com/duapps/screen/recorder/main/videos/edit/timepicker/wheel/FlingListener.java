/*
 * Starts a wheel fling: onFling restarts the host scroller from Y zero with the inverted vertical
 * velocity and posts message 0, which the scroll handler follows until it justifies.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
    FlingListener(WheelScroller host) {
        this.host = host;
    }

    /**
     * Consumes scroll events without acting on them, so only a fling moves the wheel from here.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // lastScrollY is zeroed first because the handler measures each step as lastScrollY minus
        // the scroller's current Y.
        host.lastScrollY = 0;
        host.scroller.fling(0, host.lastScrollY, 0, (int) -velocityY, 0, 0, -2147483647, 2147483647);
        host.setNextMessage(0);
        return true;
    }

    private final WheelScroller host;
}
