/*
 * Runs on the main thread for MainThreadCallback.onError: it forwards the error string to the
 * wrapped callback and does nothing when no callback was wrapped.
 */
package com.duapps.gifmaker.autoemoji.network;

class ErrorNotifier implements Runnable {
    final NetworkEmojiProvider.MainThreadCallback wrapper;
    final String error;

    ErrorNotifier(NetworkEmojiProvider.MainThreadCallback wrapper, String error) {
        this.wrapper = wrapper;
        this.error = error;
    }

    @Override
    public void run() {
        if (wrapper.delegate != null) {
            wrapper.delegate.onError(error);
        }
    }
}
