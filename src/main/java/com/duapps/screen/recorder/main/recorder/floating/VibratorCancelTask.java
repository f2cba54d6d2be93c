/*
 * Task that stops any ongoing vibration on the vibrator it holds, used to cut a buzz short after a
 * delay.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.os.Vibrator;

final class VibratorCancelTask implements Runnable {
    final Vibrator vibrator;

    VibratorCancelTask(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public void run() {
        vibrator.cancel();
    }
}
