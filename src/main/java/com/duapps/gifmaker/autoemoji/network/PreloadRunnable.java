/*
 * Preloads a tag's items on the preload handler's thread, where TagImagesCallback posts it.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.briromex.base.log.Logger;

import java.util.List;

class PreloadRunnable implements Runnable {
    final List items;
    final TagImagesCallback callback;

    PreloadRunnable(TagImagesCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        Logger.info("NetworkEmojiProvider", "load for tag img start " + this.callback.tag.getName());
        // Passes 3 and 10000L to preloadImages. The end log is written only after that call
        // returns.
        this.callback.provider.preloadImages(this.items, 3, 10000L);
        Logger.info("NetworkEmojiProvider", "load for tag img end " + this.callback.tag.getName());
    }
}
