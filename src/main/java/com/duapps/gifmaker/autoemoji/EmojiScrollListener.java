/*
 * Watches the suggestion strip's scrolling. A drag marks the window as scrolled for the
 * dismiss-time report, each return to idle reports a swipe, and any movement restarts the
 * five-second idle timer so the window stays up while the user browses.
 */
package com.duapps.gifmaker.autoemoji;

import android.support.v7.widget.RecyclerView;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;

class EmojiScrollListener extends RecyclerView.OnScrollListener {

    final EmojiFloatingWindow window;

    EmojiScrollListener(EmojiFloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Logger.info("FloatingWindow", "SCROLL_STATE_SETTLING");
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            Logger.info("FloatingWindow", "SCROLL_STATE_DRAGGING");
            window.scrolled = true;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Logger.info("FloatingWindow", "SCROLL_STATE_IDLE");
            StatsReporter.reportSlideGif();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 滑动时重置5秒定时器
        if (window.idleTimer != null) {
            // The timer is null until the first image load succeeds, and scrolling before then
            // does not start it.
            window.idleTimer.restart();
        }
    }

}
