/*
 * Handles successful FileWriteRequest downloads by passing the file unchanged to the callback,
 * which downloadFile is given as a FileDownloadCallback by loadFile.
 */
package com.duapps.gifmaker.autoemoji.network;

import java.io.File;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

class FileResponseListener implements Response.Listener<File> {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    FileResponseListener(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onResponse(File file) {
        callback.onSuccess(file);
    }
}
