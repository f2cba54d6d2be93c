/*
 * Runs on the main thread for MainThreadCallback.onSuccess: it hands the stored result, held
 * untyped, to the wrapped callback and does nothing when none was wrapped.
 */
package com.duapps.gifmaker.autoemoji.network;

class SuccessNotifier implements Runnable {
    final NetworkEmojiProvider.MainThreadCallback wrapper;
    final Object result;

    SuccessNotifier(NetworkEmojiProvider.MainThreadCallback wrapper, Object o) {
        this.wrapper = wrapper;
        this.result = o;
    }

    @Override
    public void run() {
        if (wrapper.delegate != null) {
            wrapper.delegate.onSuccess(result);
        }
    }
}
