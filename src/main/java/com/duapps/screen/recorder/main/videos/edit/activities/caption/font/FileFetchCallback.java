/*
 * Sits between a download and the caller's callback. On success it reports a File for the local
 * target path instead of the object the request delivered, and it forwards errors unchanged. A
 * null caller callback means results are dropped.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.io.File;

class FileFetchCallback implements ResultCallback<File> {

    final FontFileFetcher owner;
    final String filePath;
    final ResultCallback callback;
    final String url;

    FileFetchCallback(FontFileFetcher owner, String filePath, ResultCallback callback, String url) {
        this.owner = owner;
        this.filePath = filePath;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onSuccess(File result) {
        // Reports the path the download was written to; the result argument is not read.
        File f = new File(filePath);
        if (f == null) {
            callback.onError("no such file for " + url);
        } else {
            if (callback != null) {
                callback.onSuccess(f);
            }
        }
    }

    @Override
    public void onError(String errorInfo) {
        if (callback != null) {
            callback.onError(errorInfo);
        }
    }

}
