/*
 * Connects a Volley bitmap download to the caller. A decoded bitmap is stored and passed on away
 * from the delivery thread, while errors go straight to the optional callback.
 */
package com.duapps.gifmaker.autoemoji.network;

import android.graphics.Bitmap;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.concurrent.DelayedTaskHelper;

class BitmapDownloadCallback implements ResultCallback<Bitmap> {

    final NetworkEmojiProvider provider;
    final String url;
    final ResultCallback callback;

    BitmapDownloadCallback(NetworkEmojiProvider provider, String url, ResultCallback callback) {
        this.provider = provider;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        // Volley delivers results on the main thread, so BitmapReadyTask does the disk write on a
        // background thread.
        DelayedTaskHelper.runInBackground(new BitmapReadyTask(this, bitmap));
    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
