package com.duapps.gifmaker.autoemoji.network;

import com.android.a.n;
import com.android.a.p;

import java.util.HashSet;

/**
 * Matches requests whose d() value is in the key set. The set is held by reference, so later
 * changes to it affect matching.
 */
class CacheKeyFilter implements p.a_2 {
    final HashSet keys;
    final NetworkEmojiProvider provider;

    CacheKeyFilter(NetworkEmojiProvider provider, HashSet keys) {
        this.provider = provider;
        this.keys = keys;
    }

    @Override
    public boolean a(n<?> request) {
        return this.keys.contains(request.d());
    }
}
