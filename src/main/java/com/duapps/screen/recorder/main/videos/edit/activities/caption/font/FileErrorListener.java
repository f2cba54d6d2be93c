/*
 * Volley error listener for one font file download: it logs the failure and passes the error
 * message on to the wrapped callback, which must be non-null; FontFileFetcher always passes a
 * FileFetchCallback.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

class FileErrorListener implements Response.ErrorListener {

    final FontFileFetcher owner;
    final ResultCallback callback;

    FileErrorListener(FontFileFetcher owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logException(TAG, error);
        Logger.error(TAG, "failed for get items");
        // A VolleyError may carry no message, so onError can receive null.
        callback.onError(error.getMessage());
    }

    private static final String TAG = "FileFetcherWithDiskCache";

}
