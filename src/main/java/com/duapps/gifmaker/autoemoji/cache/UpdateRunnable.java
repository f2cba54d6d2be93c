/*
 * Replaces or refreshes a key's cached copy under the key's lock, using the time at which save was
 * called.
 */
package com.duapps.gifmaker.autoemoji.cache;

import java.io.File;

class UpdateRunnable implements Runnable {
    final File source;
    final String key;
    final long timestamp;
    final DiskBaseCache cache;

    UpdateRunnable(DiskBaseCache cache, String key, File source, long timestamp) {
        this.cache = cache;
        this.key = key;
        this.source = source;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        File file = this.cache.getFile(this.key);
        // If the cached copy vanished after save looked it up, this branch acts like SaveRunnable.
        if (file == null && this.cache.moveToCache(this.source, this.key)) {
            this.cache.pathCache.put(this.key, this.cache.getCachePath(this.key));
        } else if (file != null && file.lastModified() <= this.timestamp && ((!this.cache.contentEquals(this.source, file) || !file.setLastModified(this.timestamp)) && this.cache.moveToCache(this.source, this.key))) {
            this.cache.pathCache.put(this.key, this.cache.getCachePath(this.key));
        }
    }
}
