/*
 * UI-thread half of the thumbnail load: it puts ThumbLoadTask's bitmap into the dialog's thumbnail
 * view, reaching the dialog through the loader.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.graphics.Bitmap;

class ThumbSetTask implements Runnable {
    final ThumbLoadTask loader;
    final Bitmap bitmap;

    ThumbSetTask(ThumbLoadTask loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.dialog.thumbView.setImageBitmap(bitmap);
    }
}
