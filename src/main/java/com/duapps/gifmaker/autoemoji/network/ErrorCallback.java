/*
 * Turns a Volley failure into a ResultCallback error. The error is logged twice under the
 * NetworkEmojiProvider tag, and then only its message string is forwarded, which can be null when
 * the error carries no message.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

class ErrorCallback implements Response.ErrorListener {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    ErrorCallback(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logException("NetworkEmojiProvider", error);
        Logger.errorWithCause("NetworkEmojiProvider", "error occur", error);
        this.callback.onError(error.getMessage());
    }
}
