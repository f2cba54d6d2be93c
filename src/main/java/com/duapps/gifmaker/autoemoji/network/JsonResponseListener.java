/*
 * Checks a JSON reply's "success" flag before passing it on. A true flag forwards the whole object
 * to onSuccess; anything else becomes an error that carries the full response text.
 */
package com.duapps.gifmaker.autoemoji.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

class JsonResponseListener implements Response.Listener<JSONObject> {
    final NetworkEmojiProvider provider;
    final ResultCallback callback;

    JsonResponseListener(NetworkEmojiProvider provider, ResultCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // success stays false when "success" is missing or cannot be read as a boolean, so a reply
        // like {"ok":true} goes to onError.
        boolean success = false;
        try {
            success = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            Logger.logException("NetworkEmojiProvider", e);
            Logger.error("NetworkEmojiProvider", "failed for fetchEmojiItemFromNet");
        }
        if (!success) {
            callback.onError("content fetched not contain success,content is " + jsonObject.toString());
        } else {
            callback.onSuccess(jsonObject);
        }
    }
}
