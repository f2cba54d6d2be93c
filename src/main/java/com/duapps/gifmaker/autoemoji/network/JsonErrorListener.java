/*
 * Handles errors for JSON requests: it logs the exception twice, once with the cause attached, and
 * forwards the error message, which may be null, to the callback.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

class JsonErrorListener implements Response.ErrorListener {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    JsonErrorListener(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.logException("NetworkEmojiProvider", volleyError);
        Logger.errorWithCause("NetworkEmojiProvider", "failed for get items", volleyError);
        // The callback is not null-checked, so callers of fetchItemsJson must pass one.
        callback.onError(volleyError.getMessage());
    }
}
