/*
 * Runs in the background after a bitmap download: it writes the bitmap into the disk cache under
 * the owner's URL, then reports it to the owner's callback if there is one.
 */
package com.duapps.gifmaker.autoemoji.network;

import android.graphics.Bitmap;

class BitmapReadyTask implements Runnable {

    final BitmapDownloadCallback owner;

    final Bitmap bitmap;

    BitmapReadyTask(BitmapDownloadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.provider.saveBitmap(bitmap, owner.url);
        if (owner.callback != null) {
            owner.callback.onSuccess(bitmap);
        }
    }
}
