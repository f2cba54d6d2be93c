/*
 * Starts item fetches for every tag in a response. It parses the array into categories, and for
 * each one builds a fetcher with createItemsFetcher and passes it to fetchItems on the
 * NetworkEmojiProvider singleton. An empty array starts no fetch.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Response;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

import java.util.List;

import org.json.JSONArray;

class PreloadTagsCallback implements Response.Listener<JSONArray> {
    final NetworkEmojiProvider provider;

    PreloadTagsCallback(NetworkEmojiProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        for (EmojiCategory emojiCategory : (List<EmojiCategory>) this.provider.parseTags(jsonArray)) {
            Logger.info("NetworkEmojiProvider", "preload for tag" + emojiCategory.getName());
            ResultCallback itemsFetcher = this.provider.createItemsFetcher(emojiCategory);
            NetworkEmojiProvider.getInstance().fetchItems(emojiCategory, itemsFetcher);
        }
    }
}
