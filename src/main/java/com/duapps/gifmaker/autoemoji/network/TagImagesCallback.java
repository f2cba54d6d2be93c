/*
 * Starts image preloading once a tag's item list is known.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.log.Logger;

import java.util.List;

class TagImagesCallback implements ResultCallback<List<EmojiItem>> {
    final NetworkEmojiProvider provider;
    final EmojiCategory tag;

    TagImagesCallback(NetworkEmojiProvider provider, EmojiCategory tag) {
        this.provider = provider;
        this.tag = tag;
    }

    @Override
    public void onSuccess(List<EmojiItem> list) {
        // Posting to preloadHandler runs the preload on that handler's thread rather than inside
        // this callback. On error only the message is logged and nothing is preloaded.
        this.provider.preloadHandler.post(new PreloadRunnable(this, list));
    }

    @Override
    public void onError(String message) {
        Logger.error("NetworkEmojiProvider", message);
    }
}
