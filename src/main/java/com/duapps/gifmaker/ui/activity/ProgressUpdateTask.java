/*
 * Sets the save progress bar from the count of frames still pending. When no frames remain, the
 * state is 0 and the bar is visible, it also shows the success view.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class ProgressUpdateTask implements Runnable
{
    final CaptureActivity activity;


    ProgressUpdateTask(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        int progress = activity.saveProgressBar.getProgress();
        // Each pending frame holds back 100 units. For example, max 1000 with 3 pending gives 700.
        // The bar only moves forward.
        int tempProgress = activity.saveProgressBar.getMax()
                - activity.savedFrameCount.get() * 100;

        if (tempProgress > progress) {
            activity.saveProgressBar.setProgress(tempProgress);
        }

        if (activity.savedFrameCount.get() == 0
                && activity.captureState == 0
                && activity.saveProgressBar.getVisibility() == View.VISIBLE) {
            activity.saveSuccessView.setVisibility(View.VISIBLE);
        }
    }

}
