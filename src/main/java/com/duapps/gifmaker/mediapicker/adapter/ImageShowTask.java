/*
 * Runnable that ImageLoadTask posts to the target view, so the decoded bitmap is set on the UI
 * thread.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.graphics.Bitmap;

class ImageShowTask implements Runnable {
    final ImageLoadTask task;
    final Bitmap bitmap;

    ImageShowTask(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.target.setImageBitmap(bitmap);
    }
}
