/*
 * Connects a Volley file download to the caller. The downloaded temporary file is registered in
 * the disk cache away from the delivery thread, while errors go straight to the optional callback.
 */
package com.duapps.gifmaker.autoemoji.network;

import java.io.File;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.concurrent.DelayedTaskHelper;

class FileDownloadCallback implements ResultCallback<File> {
    final NetworkEmojiProvider provider;
    final String url;
    final ResultCallback callback;

    FileDownloadCallback(NetworkEmojiProvider provider, String url, ResultCallback callback) {
        this.provider = provider;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final File result) {
        // Saving and the cache lookup happen in FileReadyTask on a background thread.
        DelayedTaskHelper.runInBackground(new FileReadyTask(this, result));
    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
