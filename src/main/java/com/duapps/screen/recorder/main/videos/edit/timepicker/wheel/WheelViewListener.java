/*
 * Applies scroller callbacks to the wheel view. It tracks whether a scroll is in progress so that
 * start and finish notifications pair up, clamps the scrolling offset, and resets the offset once
 * scrolling ends.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

// Wheel scrolled listener
class WheelViewListener implements WheelScroller.ScrollingListener  {
    WheelViewListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public void onStarted() {
        wheelView.isScrollingPerformed = true;
        wheelView.notifyScrollingStarted();
    }

    public void onScroll(int delta) {
        wheelView.doScroll(delta);
        int height = wheelView.getHeight();
        // Keeps scrollingOffset within one view height in either direction and stops the scroller
        // at that limit; e.g. height 300 and offset 340 becomes 300.
        if (wheelView.scrollingOffset > height) {
            wheelView.scrollingOffset = height;
            wheelView.scroller.stopScrolling();
        } else if (wheelView.scrollingOffset < -height) {
            wheelView.scrollingOffset = -height;
            wheelView.scroller.stopScrolling();
        }
    }

    public void onFinished() {
        // Finish is only notified if onStarted ran, so a finish without a prior start sends
        // nothing.
        if (wheelView.isScrollingPerformed) {
            wheelView.notifyScrollingFinished();
            wheelView.isScrollingPerformed = false;
        }
        wheelView.scrollingOffset = 0;
        wheelView.invalidate();
    }

    public void onJustify() {
        // Offsets of one pixel or less are not scrolled back.
        if (Math.abs(wheelView.scrollingOffset) > 1) {
            wheelView.scroller.scroll(wheelView.scrollingOffset, 0);
        }
    }

    private final WheelView wheelView;
}
