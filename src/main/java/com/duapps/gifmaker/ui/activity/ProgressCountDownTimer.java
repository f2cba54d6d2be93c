/*
 * Advances the save progress bar in proportion to elapsed time out of totalMillis. It never moves
 * the bar backwards, and finishing does nothing.
 */
package com.duapps.gifmaker.ui.activity;

import android.os.CountDownTimer;

class ProgressCountDownTimer extends CountDownTimer
{
    final CaptureActivity activity;
    final int totalMillis;


    ProgressCountDownTimer(CaptureActivity activity, long millisInFuture, long countDownInterval,
            int totalMillis)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }


    @Override
    public void onTick(long millisUntilFinished)
    {
        int progress = activity.saveProgressBar.getProgress();
        // The elapsed time is a long, so the product cannot overflow int. For example,
        // totalMillis=2000, max=1000 and 500 ms remaining give 1500*1000/2000 = 750.
        int tempProgress = (int) ((totalMillis - millisUntilFinished)
                * activity.saveProgressBar.getMax() / totalMillis);

        // Only forward moves are applied, since ProgressUpdateTask also writes to this bar.
        if (tempProgress > progress) {
            activity.saveProgressBar.setProgress(tempProgress);
        }
    }


    @Override
    public void onFinish()
    {
    }
}
