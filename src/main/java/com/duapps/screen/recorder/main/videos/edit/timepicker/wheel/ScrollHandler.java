/*
 * Drives a scroller animation one message at a time. Each message advances the host scroller,
 * reports the Y change to the host listener, and re-posts itself until the scroller finishes. It
 * then justifies for message 0 and finishes scrolling for any other message.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    ScrollHandler(WheelScroller host) {
        this.host = host;
    }

    public void handleMessage(Message msg) {

        host.scroller.computeScrollOffset();
        int currY = host.scroller.getCurrY();
        // Delta is previous minus current, so a scroller moving toward larger Y reports a negative
        // delta; e.g. last 10 and current 25 give -15.
        int delta = host.lastScrollY - currY;
        host.lastScrollY = currY;
        if (delta != 0) {
            host.listener.onScroll(delta);
        }

        // scrolling is not finished when it comes to final Y
        // so, finish it manually
        if (Math.abs(currY - host.scroller.getFinalY()) < 1) {
            currY = host.scroller.getFinalY();
            host.scroller.forceFinished(true);
        }
        if (!host.scroller.isFinished()) {
            host.animationHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            host.justify();
        } else {
            host.finishScrolling();
        }
    }

    private final WheelScroller host;
}
