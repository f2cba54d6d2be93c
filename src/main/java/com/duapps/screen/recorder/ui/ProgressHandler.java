/*
 * Drives ProgressAnimator one step per message: each WHAT_ANIMATE raises progress by one, reports
 * it and reposts itself after owner.interval ms until target is reached.
 */
package com.duapps.screen.recorder.ui;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    static final int WHAT_ANIMATE = 1;

    final ProgressAnimator owner;

    ProgressHandler(ProgressAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_ANIMATE) {
            // The finish check runs first, so once progress equals maxProgress with a finish
            // listener set, the chain stops even if target is higher.
            if (owner.finishListener != null && owner.progress == owner.maxProgress) {
                removeMessages(WHAT_ANIMATE);
                owner.finishListener.onFinish();
            } else if (owner.progress < owner.target) {
                owner.progress++;
                owner.listener.onProgress(owner.progress);
                sendEmptyMessageDelayed(WHAT_ANIMATE, owner.interval);
            }
        }
    }

}
