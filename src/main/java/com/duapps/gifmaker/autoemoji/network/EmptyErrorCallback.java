/*
 * A Volley error listener that drops every failure without logging and without calling anything
 * back.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorCallback implements Response.ErrorListener {
    final NetworkEmojiProvider provider;

    EmptyErrorCallback(NetworkEmojiProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
