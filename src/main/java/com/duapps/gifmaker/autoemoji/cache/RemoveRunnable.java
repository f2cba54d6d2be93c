/*
 * Drops a key's path from pathCache; getFile runs it when the recorded file no longer exists.
 */
package com.duapps.gifmaker.autoemoji.cache;

class RemoveRunnable implements Runnable {
    final String key;
    final DiskBaseCache cache;

    RemoveRunnable(DiskBaseCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public void run() {
        this.cache.pathCache.remove(this.key);
    }
}
