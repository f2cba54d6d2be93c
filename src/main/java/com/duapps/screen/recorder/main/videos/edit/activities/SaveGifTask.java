/*
 * Runnable that performs one GIF export. It builds a time-stamped path in the edited directory,
 * passes the activity's result to the encoder with a SaveGifCallback, and then posts a player
 * reset. The finished flag is read right after onDecoded returns, so only a last-step report made
 * before that return counts. If that report did not arrive, a cancel result is reported and a
 * player pause is posted.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.decode.impl.gif.GifEditEncoder;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SaveGifTask implements Runnable {
    final VideoEditActivity activity;
    final GifEditEncoder saver;

    SaveGifTask(VideoEditActivity videoEditActivity, GifEditEncoder gifEditEncoder) {
        this.activity = videoEditActivity;
        this.saver = gifEditEncoder;
    }

    @Override
    public void run() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // The name is operationType followed by a yyyyMMdd_HHmmss stamp, so two saves of the same
        // type in the same second share a path.
        final String path = String.format(Locale.US, "%s/%s_%s.gif", FileUtils.getEditedDir(),
                activity.operationType, format.format(new Date()));
        // One-element arrays let SaveGifCallback set values that this method can read after
        // onDecoded returns.
        final boolean[] isGifFileGenerated = new boolean[]{false};
        final int[] showCompress = new int[]{0};
        saver.onDecoded(activity.getResult(), path, new SaveGifCallback(this, isGifFileGenerated, path, showCompress));
        DelayedTaskHelper.post(new PlayerResetTask(this));
        if (!isGifFileGenerated[0]) {
            GifReport.saveGifResult("result_cancel", System.currentTimeMillis() - activity.exportStartTime);
            DelayedTaskHelper.post(new PlayerPauseTask(this));
        }
    }

}
