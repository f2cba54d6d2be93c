package com.duapps.gifmaker.autoemoji.network;

import com.android.a.r;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import org.json.JSONArray;

/**
 * Passes the JSON array to the wrapped callback unchanged, without parsing it here.
 */
class EmojiResponseCallback implements r.b<JSONArray> {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    EmojiResponseCallback(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void a(JSONArray jsonArray) {
        this.callback.onSuccess(jsonArray);
    }
}
