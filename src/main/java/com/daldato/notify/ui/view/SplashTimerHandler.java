/*
 * Runs the splash countdown for a SplashContainerView: message 1 updates the remaining-seconds
 * text and reschedules itself each second, and message 2 ends the splash with result code 3.
 */
package com.daldato.notify.ui.view;

import android.os.Handler;
import android.os.Message;

import com.daldato.notify.ui.NotifyResources;

class SplashTimerHandler extends Handler {

    final SplashContainerView container;

    SplashTimerHandler(SplashContainerView container) {
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            // The text is set before elapsedSeconds advances, so a 3-second countdown shows 3, 2,
            // 1, 0, and then, at elapsedSeconds 4, sends the timeout at once.
            String timerText = container.getContext().getResources()
                    .getString(NotifyResources.StringRes.splash_timer_tips, container.countDownSeconds - container.elapsedSeconds);
            container.timerText.setText(timerText);
            container.elapsedSeconds++;
            // Removing any other queued tick keeps at most one in flight, so the countdown never
            // speeds up.
            container.timerHandler.removeMessages(1);
            if (container.elapsedSeconds <= container.countDownSeconds) {
                this.sendEmptyMessageDelayed(1, 1000);
            } else if (container.elapsedSeconds > container.countDownSeconds) {
                this.sendEmptyMessage(2);
            }
        } else if (2 == msg.what) {
            container.dismissWithResult(3);
        }
    }
}
