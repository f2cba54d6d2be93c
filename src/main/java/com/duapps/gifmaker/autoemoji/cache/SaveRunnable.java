/*
 * Stores a file for a key that has no cached copy, running under the key's lock through runLocked.
 */
package com.duapps.gifmaker.autoemoji.cache;

import java.io.File;

class SaveRunnable implements Runnable {
    final File source;
    final String key;
    final DiskBaseCache cache;

    SaveRunnable(DiskBaseCache cache, String key, File source) {
        this.cache = cache;
        this.key = key;
        this.source = source;
    }

    @Override
    public void run() {
        // Checks again inside the lock, since another save may have stored the key in the
        // meantime. The path is recorded only after a successful move.
        if (this.cache.getFile(this.key) == null && this.cache.moveToCache(this.source, this.key)) {
            this.cache.pathCache.put(this.key, this.cache.getCachePath(this.key));
        }
    }
}
