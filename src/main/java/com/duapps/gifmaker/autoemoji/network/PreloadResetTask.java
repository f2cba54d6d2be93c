/*
 * Scheduled by preload one hour after it starts; clears preloadRunning so the next preload call
 * can run.
 */
package com.duapps.gifmaker.autoemoji.network;

class PreloadResetTask implements Runnable {

    final NetworkEmojiProvider provider;

    PreloadResetTask(NetworkEmojiProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.preloadRunning.set(false);
    }
}
