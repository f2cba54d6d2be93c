/*
 * Handles a successful tag list load in a fixed order before notifying the caller.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.duapps.gifmaker.autoemoji.model.Label;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.util.List;

import org.json.JSONArray;

class EmojiListCallback implements ResultCallback<JSONArray> {
    final Label label;
    final NetworkEmojiProvider.MainThreadCallback callback;
    final NetworkEmojiProvider provider;

    EmojiListCallback(NetworkEmojiProvider provider, Label label, NetworkEmojiProvider.MainThreadCallback callback) {
        this.provider = provider;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONArray jsonArray) {
        // The parsed list is cached in tagsByLocale under the label's text and the raw JSON is
        // saved through saveTags before onSuccess runs. Errors are forwarded unchanged and nothing
        // is cached.
        List parseTags = this.provider.parseTags(jsonArray);
        this.provider.tagsByLocale.put(this.label.getText(), parseTags);
        this.provider.saveTags(jsonArray.toString(), this.label);
        this.callback.onSuccess(parseTags);
    }

    @Override
    public void onError(String message) {
        this.callback.onError(message);
    }
}
