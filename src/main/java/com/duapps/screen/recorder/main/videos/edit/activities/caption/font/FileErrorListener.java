package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.android.a.r;
import com.android.a.w;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

/**
 * Logs the failure and forwards its message. The callback must not be null here.
 */
class FileErrorListener implements r.a_2 {

    final FontFileFetcher owner;
    final ResultCallback callback;

    FileErrorListener(FontFileFetcher owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(w error) {
        Logger.logException(TAG, error);
        Logger.error(TAG, "failed for get items");
        callback.onError(error.getMessage());
    }

    private static final String TAG = "FileFetcherWithDiskCache";

}
