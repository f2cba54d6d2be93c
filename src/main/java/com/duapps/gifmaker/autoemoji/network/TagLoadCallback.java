/*
 * Chains a stored request after a tag load: the JsonArrayRequest is added to provider.loadQueue
 * only when the tag load succeeds.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.toolbox.JsonArrayRequest;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

import java.util.List;

class TagLoadCallback implements ResultCallback<List<EmojiCategory>> {
    final JsonArrayRequest request;
    final NetworkEmojiProvider provider;

    TagLoadCallback(NetworkEmojiProvider provider, JsonArrayRequest request) {
        this.provider = provider;
        this.request = request;
    }

    @Override
    public void onSuccess(List<EmojiCategory> list) {
        Logger.info("NetworkEmojiProvider", "tag load success,start preload for certain tags");
        this.provider.loadQueue.add(this.request);
    }

    @Override
    public void onError(String message) {
    }
}
