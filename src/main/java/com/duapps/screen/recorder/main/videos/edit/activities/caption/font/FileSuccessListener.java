package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.android.a.r;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.io.File;

/**
 * Forwards the downloaded file to the callback. The callback must not be null here.
 */
class FileSuccessListener implements r.b<File> {

    final FontFileFetcher owner;
    final ResultCallback callback;

    FileSuccessListener(FontFileFetcher owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(File result) {
        callback.onSuccess(result);
    }

}
