/*
 * Reacts to camera events for the capture activity. After a successful open, it may show a
 * one-time guide hint before starting preview. It reports flash results on the UI thread and
 * restarts preview after a camera switch. A failed open, or a failed switch to camera id 2, goes
 * to the activity's open-failure handler instead.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.camera.CameraController;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;

import java.util.concurrent.CountDownLatch;

class CameraCallback implements CameraController.CameraListener
{
    final CaptureActivity activity;


    CameraCallback(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClosed()
    {
        Logger.info("CaptureActivity", "camera closed");
    }


    @Override
    public void onOpened(boolean success)
    {
        Logger.info("CaptureActivity", "camera opened" + success);

        if (success) {
            // The hint is posted to the UI thread, and this thread blocks on the latch until
            // GuideHintTask counts it down. Preview therefore starts only after the hint has been
            // shown.
            if (UserGuideHelper.advanceRoutine("capturePage", "camera_guide_routine")) {
                final CountDownLatch instructionLatch = new CountDownLatch(1);
                DelayedTaskHelper.postToUi(new GuideHintTask(this, instructionLatch));
                try {
                    instructionLatch.await();
                } catch (InterruptedException e) {
                    Logger.logException("CaptureActivity", e);
                }
            }

            activity.recorder.startPreview();
        } else {
            activity.onCameraOpenFailed();
        }
    }


    @Override
    public void onFlashSet(boolean supported, final boolean success)
    {
        // The callback may arrive off the UI thread, so the result is wrapped in a task that
        // touches views on the UI thread.
        activity.runOnUiThread(new FlashStateTask(this, success, supported));
    }


    @Override
    public void onSwitched(int fromCameraId, int targetCameraId, boolean success)
    {
        if (!success) {
            // A failed switch to id 2 returns without restarting preview. Any other failed switch
            // shows a toast and falls through, so preview restarts.
            if (targetCameraId == 2) {
                activity.onCameraOpenFailed();
                return;
            } else {
                ToastUtil.showToast(R.string.failed_to_flip_camera);
            }
        }

        activity.recorder.startPreview();
    }

}
