/*
 * Runnable that replays a finished gif load into its listener later, passing isCache false so the
 * listener decodes the data instead of posting again.
 */
package com.duapps.giffeed.view;

import com.duapps.giffeed.util.GifLoader;

class DisplayGifRunnable implements Runnable {
    final GifLoader.Response data;
    final GifLoadListener owner;

    DisplayGifRunnable(GifLoadListener loader, GifLoader.Response path) {
        this.owner = loader;
        this.data = path;
    }

    @Override
    public void run() {
        this.owner.onLoadComplete(this.data, false);
    }
}
