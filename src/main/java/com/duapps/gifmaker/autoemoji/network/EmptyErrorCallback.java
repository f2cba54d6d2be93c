package com.duapps.gifmaker.autoemoji.network;

import com.android.a.r;
import com.android.a.w;

/**
 * Ignores failures: nothing is logged and no caller is notified.
 */
class EmptyErrorCallback implements r.a_2 {
    final NetworkEmojiProvider provider;

    EmptyErrorCallback(NetworkEmojiProvider provider) {
        this.provider = provider;
    }

    @Override
    public void a(w error) {
    }
}
