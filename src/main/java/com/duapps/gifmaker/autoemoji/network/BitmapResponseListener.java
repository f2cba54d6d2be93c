/*
 * Handles successful image requests by passing the decoded bitmap unchanged to the callback; in
 * this package downloadBitmap is only given a BitmapDownloadCallback, which does the caching.
 */
package com.duapps.gifmaker.autoemoji.network;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

class BitmapResponseListener implements Response.Listener<Bitmap> {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    BitmapResponseListener(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        callback.onSuccess(bitmap);
    }
}
