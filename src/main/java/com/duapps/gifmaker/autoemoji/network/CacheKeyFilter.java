package com.duapps.gifmaker.autoemoji.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashSet;

/**
 * Matches requests whose cache key is in the key set. The set is held by reference, so later
 * changes to it affect matching.
 */
class CacheKeyFilter implements RequestQueue.RequestFilter {
    final HashSet keys;
    final NetworkEmojiProvider provider;

    CacheKeyFilter(NetworkEmojiProvider provider, HashSet keys) {
        this.provider = provider;
        this.keys = keys;
    }

    @Override
    public boolean apply(Request<?> request) {
        return this.keys.contains(request.getCacheKey());
    }
}
