/*
 * Runs on the UI thread to show the first-run camera hint. It marks the guide card as shown, picks
 * a message by whether code 1 is in the user-guide set and reports which variant appeared. It then
 * releases the latch that CameraCallback is waiting on.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.concurrent.CountDownLatch;

class GuideHintTask implements Runnable
{
    final CameraCallback callback;
    final CountDownLatch latch;


    GuideHintTask(CameraCallback callback, CountDownLatch latch)
    {
        this.callback = callback;
        this.latch = latch;
    }


    @Override
    public void run()
    {
        callback.activity.guideCardShown = true;
        callback.activity.popUpHint = (GeneralPopUpHint) callback.activity.findViewById(R.id.hint);

        // Code 1 selects the "tap to shoot" hint and reports "guidecard". Otherwise the "try
        // camera" hint is shown and "directcamera" is reported. Both are shown with the value 5 *
        // 1000.
        if (UserGuideHelper.isInCodeSet(1)) {
            GifReport.guideCameraShow("guidecard");
            callback.activity.popUpHint.show(R.string.guidance_tap_to_shoot, 5 * 1000);
        } else {
            GifReport.guideCameraShow("directcamera");
            callback.activity.popUpHint.show(R.string.guidance_try_camera, 5 * 1000);
        }
        // The countdown must run last, because the waiting camera thread starts preview as soon as
        // it is released.
        latch.countDown();
    }

}
