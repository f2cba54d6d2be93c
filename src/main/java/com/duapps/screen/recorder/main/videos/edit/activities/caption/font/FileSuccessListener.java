/*
 * Volley success listener that hands the file from a FileWriteRequest to the wrapped callback,
 * which FontFileFetcher supplies as a FileFetchCallback.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.io.File;

class FileSuccessListener implements Response.Listener<File> {

    final FontFileFetcher owner;
    final ResultCallback callback;

    FileSuccessListener(FontFileFetcher owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(File result) {
        callback.onSuccess(result);
    }

}
