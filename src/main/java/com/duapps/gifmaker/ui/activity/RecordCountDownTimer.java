/*
 * Fills the capture progress bar over a fixed 15700 ms span. When the timer finishes, it starts
 * save progress and stops capture with reason 1.
 */
package com.duapps.gifmaker.ui.activity;

import android.os.CountDownTimer;

class RecordCountDownTimer extends CountDownTimer
{
    final CaptureActivity activity;


    RecordCountDownTimer(CaptureActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }


    @Override
    public void onTick(long millisUntilFinished)
    {
        // Progress is max times elapsed over 15700. For example, max 100 with 7850 ms remaining
        // gives 50.
        int progress = (int) (activity.captureProgressBar.getMax()
                * (15700L - millisUntilFinished)
                / 15700L);

        activity.captureProgressBar.setProgress(progress);
    }


    @Override
    public void onFinish()
    {
        // Save progress is started before stopCapture(1).
        activity.startSaveProgress();
        activity.stopCapture(1);
    }

}
