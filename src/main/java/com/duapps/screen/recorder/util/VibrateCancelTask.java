/*
 * Runnable that cancels the held Vibrator when run; vibrateShort schedules it 100 ms after
 * starting.
 */
package com.duapps.screen.recorder.util;

import android.os.Vibrator;

final class VibrateCancelTask implements Runnable {
    final Vibrator vibrator;

    VibrateCancelTask(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public void run() {
        vibrator.cancel();
    }
}
