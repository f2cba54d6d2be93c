/*
 * Counts the latch down once per callback, on success or error alike, so a waiting thread is
 * released however the request ends. The result and message are ignored.
 */
package com.duapps.gifmaker.autoemoji.network;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.util.concurrent.CountDownLatch;

class CountDownCallback implements ResultCallback {
    final CountDownLatch latch;
    final NetworkEmojiProvider provider;

    CountDownCallback(NetworkEmojiProvider provider, CountDownLatch latch) {
        this.provider = provider;
        this.latch = latch;
    }

    @Override
    public void onSuccess(Object result) {
        this.latch.countDown();
    }

    @Override
    public void onError(String message) {
        this.latch.countDown();
    }
}
