/*
 * Second stage of fetchGifDrawable: once the GIF file is available, it builds a GifDrawable on a
 * background thread from the disk-cache entry for the URL and reports it, or an error, through the
 * main-thread wrapper.
 */
package com.duapps.gifmaker.autoemoji.network;

import java.io.File;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.briromex.base.concurrent.DelayedTaskHelper;

class GifFileCallback implements ResultCallback<File> {
    final NetworkEmojiProvider provider;
    final NetworkEmojiProvider.MainThreadCallback wrapper;
    final String url;

    GifFileCallback(NetworkEmojiProvider provider, NetworkEmojiProvider.MainThreadCallback wrapper, String url) {
        this.provider = provider;
        this.wrapper = wrapper;
        this.url = url;
    }

    @Override
    public void onSuccess(File result) {
        // The File argument is not used; loadGif looks the URL up in the cache again.
        DelayedTaskHelper.runInBackground(new GifLoadTask(this));
    }

    @Override
    public void onError(String error) {
        wrapper.onError(error);
    }
}
