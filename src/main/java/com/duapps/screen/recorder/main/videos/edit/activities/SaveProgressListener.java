/*
 * Scales save progress onto the loading bar: each report becomes a bar value, which is posted
 * inside a SaveProgressTask.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;

class SaveProgressListener implements ProgressListener {
    final BaseVideoEditActivity activity;
    final float scale;

    SaveProgressListener(BaseVideoEditActivity baseVideoEditActivity, float scale) {
        activity = baseVideoEditActivity;
        this.scale = scale;
    }

    @Override
    public void onProgress(int current, int all) {

        Logger.info("VideoEditWithPlayerActivity", current + ":" + all);
        // Integer division by all, so all equal to 0 throws ArithmeticException.
        int value = current * activity.loadingProgressBar.getMax() / all;
        // On the last step the value is 100 rather than the scaled value; either way it is
        // multiplied by scale and truncated. For example, with max 100, scale 0.5 and 1 of 4 done,
        // value is 25 and the shown value is 12.
        final int showValue = (int) ((current == all ? 100 : value) * scale);

        DelayedTaskHelper.post(new SaveProgressTask(this, showValue));
    }
}
