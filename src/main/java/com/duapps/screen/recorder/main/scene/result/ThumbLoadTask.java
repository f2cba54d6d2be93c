/*
 * Background half of the video thumbnail load: it reads the frame at time zero from the dialog's
 * path, then posts the bitmap to the UI thread in a ThumbSetTask.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.graphics.Bitmap;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.screen.recorder.util.FileHelper;

class ThumbLoadTask implements Runnable {
    final RecordResultDialog dialog;

    ThumbLoadTask(RecordResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Bitmap bitmap = FileHelper.getVideoFrame(dialog.path, 0L);
        DelayedTaskHelper.runOnUiThread(new ThumbSetTask(this, bitmap));
    }
}
