/*
 * Decodes a disk-cached bitmap for a key on a background thread and reports it to the callback.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

class CachedBitmapTask implements Runnable {

    final NetworkEmojiProvider provider;
    final ResultCallback callback;
    final String path;

    CachedBitmapTask(NetworkEmojiProvider provider, ResultCallback callback, String path) {
        this.provider = provider;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        // The callback receives null if the cache no longer holds the file.
        callback.onSuccess(provider.decodeCachedBitmap(path));
    }
}
