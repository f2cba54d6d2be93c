/*
 * Decodes the cached GIF for the owner's URL in the background and posts the drawable, which may
 * be null, to the main thread.
 */
package com.duapps.gifmaker.autoemoji.network;

class GifLoadTask implements Runnable {
    final GifFileCallback owner;

    GifLoadTask(GifFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.wrapper.onSuccess(owner.provider.loadGif(owner.url));
    }
}
