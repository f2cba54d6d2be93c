/*
 * Adapts a Volley JSON array response to a ResultCallback by passing the array to onSuccess
 * unchanged. Failures arrive through a separate Volley ErrorListener.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import org.json.JSONArray;

class EmojiResponseCallback implements Response.Listener<JSONArray> {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    EmojiResponseCallback(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        this.callback.onSuccess(jsonArray);
    }
}
