/*
 * Handles the response for a category's item rows. It parses the rows array, caches non-empty
 * results on the provider, and hands the caller the earlier items merged with the new ones. Parse
 * failures and request errors both reach the caller's onError.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TagRowsCallback implements ResultCallback<JSONObject> {
    final EmojiCategory category;
    final List items;
    final NetworkEmojiProvider.MainThreadCallback callback;
    final NetworkEmojiProvider provider;

    TagRowsCallback(NetworkEmojiProvider provider, EmojiCategory category, List items, NetworkEmojiProvider.MainThreadCallback callback) {
        this.provider = provider;
        this.category = category;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("rows");
            List parseItems = this.provider.parseItems(jsonArray);
            // An empty parse skips both caches, so any items cached earlier for this category stay
            // in place.
            if (parseItems.size() > 0) {
                this.provider.itemsByTag.put(this.category.getName(), parseItems);
                // The JSON text is the content and the category name is the key.
                this.provider.jsonCache.put(jsonArray.toString(), this.category.getName());
            }
            // The merge runs even when nothing was parsed, so the caller still receives this.items
            // merged with an empty list.
            this.callback.onSuccess(this.provider.mergeItems(this.items, parseItems));
        } catch (JSONException e) {
            Logger.logException("NetworkEmojiProvider", e);
            Logger.fatal("error on parse json");
            this.callback.onError("error on parse json");
        }
    }

    @Override
    public void onError(String message) {
        this.callback.onError(message);
    }
}
