/*
 * Stores files on disk under paths built from a hash of their string keys. An in-memory LRU map
 * from key to path sits in front of the disk lookup. save stores a new file through SaveRunnable
 * or replaces an older copy through UpdateRunnable. getFile resolves a key to an existing file and
 * drops stale map entries through RemoveRunnable. Each of these tasks goes through runLocked on
 * the caller's thread while holding a lock unique to its key, so work on one key is serialized
 * while different keys run in parallel.
 */
package com.duapps.gifmaker.autoemoji.cache;

import android.util.LruCache;

import com.daldato.common.util.io.IOUtils;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.HashUtils;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DiskBaseCache {
    /**
     * Setting value that cacheDirPath was resolved for; both fields are static and shared by every
     * caller.
     */
    private static int cachedRecoverLevel = -1;
    private static String cacheDirPath = null;
    private static volatile DiskBaseCache instance = null;
    private final ConcurrentHashMap<String, Object> keyLocks = new ConcurrentHashMap<>();
    /**
     * Maps a key to the path of its cached file and holds at most 500 entries, evicting the least
     * recently used.
     */
    final LruCache<String, String> pathCache = new LruCache<>(500);

    // The cache directory is looked up again whenever the setting changes.
    private File getCacheDir() {
        if (AppSettings.getAutoRecoverLevel() != cachedRecoverLevel) {
            cachedRecoverLevel = AppSettings.getAutoRecoverLevel();
            cacheDirPath = FileUtils.getCacheDir();
        }
        // Covers a first call where the setting already equals the initial -1, which leaves the
        // path unresolved above.
        if (cacheDirPath == null) {
            cacheDirPath = FileUtils.getCacheDir();
        }
        return new File(cacheDirPath);
    }

    public static DiskBaseCache getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (DiskBaseCache.class) {
                if (instance == null) {
                    instance = new DiskBaseCache();
                }
            }
        }
        return instance;
    }

    private DiskBaseCache() {
    }

    public void save(File file, String key) {
        // A null or zero-length file is rejected with a fatal log, and nothing is stored.
        if (file == null || file.length() == 0) {
            Logger.fatal("cant save a empty file");
            return;
        }
        // This lookup runs outside the key lock, so both tasks check the cache again once they
        // hold it. The timestamp is taken before any wait for the lock.
        File cached = getFile(key);
        long currentTimeMillis = System.currentTimeMillis();
        if (cached == null) {
            runLocked(new SaveRunnable(this, key, file), key);
        } else {
            runLocked(new UpdateRunnable(this, key, file, currentTimeMillis), key);
        }
    }

    // Compares both files byte by byte; any read error counts as different.
    boolean contentEquals(File file, File other) {
        if (file.length() != other.length()) {
            return false;
        }
        FileInputStream firstStream = null;
        FileInputStream secondStream = null;
        try {
            firstStream = new FileInputStream(file);
            secondStream = new FileInputStream(other);
            byte[] firstBuffer = new byte[128];
            byte[] secondBuffer = new byte[128];
            int read;
            // Both files are read in 128-byte chunks. If the two reads return different counts,
            // the throw sends control to the catch, which returns false. Example: two 300-byte
            // files read 128, 128 and 44 bytes, then -1 together, which returns true.
            do {
                read = firstStream.read(firstBuffer);
                if (read != secondStream.read(secondBuffer)) {
                    throw new IOException("read not same");
                }
                if (read == -1) {
                    return true;
                }
            } while (Arrays.equals(firstBuffer, secondBuffer));
            // Reached when a chunk differs. The finally block also closes the streams on the early
            // true return and on errors.
            firstStream.close();
            secondStream.close();
            return false;
        } catch (IOException e) {
            Logger.logException("DiskBaseCache", e);
            Logger.error("DiskBaseCache", file.getAbsolutePath() + ":" + other.getAbsolutePath());
            return false;
        } finally {
            try {
                if (firstStream != null) {
                    firstStream.close();
                }
                if (secondStream != null) {
                    secondStream.close();
                }
            } catch (IOException e) {
                Logger.logException("DiskBaseCache", e);
            }
        }
    }

    final boolean moveToCache(File file, String key) {
        String path = getCachePath(key);
        File target = new File(path);
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        // A rename is tried first. If it fails, IOUtils.copyFile decides the result, and an
        // IOException from it becomes false.
        if (file.renameTo(target)) {
            return true;
        }
        try {
            return IOUtils.copyFile(file, target);
        } catch (IOException e) {
            Logger.logException("DiskBaseCache", e);
            return false;
        }
    }

    public File getFile(String key) {
        String value = pathCache.get(key);

        File file;
        // If the recorded file was deleted, its entry is dropped from pathCache under the key lock
        // and the key is reported as absent.
        if (value != null) {
            file = new File(value);
            if (!file.exists()) {
                runLocked(new RemoveRunnable(this, key), key);
                return null;
            }
        } else {
            // On a miss, the hashed path is checked on disk and stored in the map if the file
            // exists, so later lookups skip building the path.
            String path = getCachePath(key);
            if (fileExists(path)) {
                pathCache.put(key, path);
                file = new File(path);
            } else {
                file = null;
            }
        }
        return file;
    }

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    final String getCachePath(String key) {
        // The file name is HashUtils.md5Hash of the key's bytes, so a key maps to the same name in
        // whichever directory getCacheDir returns.
        return getCacheDir() + File.separator + HashUtils.md5Hash(key.getBytes(), 16);
    }

    public synchronized void clear(Set<String> keys) {
        pathCache.evictAll();
        FileHelper.deleteRecursively(getCacheDir());
    }

    // Deletes the largest files above 100 KB until enough space is freed.
    public void trim(long maxSize) {
        long size = FileHelper.getSize(getCacheDir());
        if (size > maxSize) {
            File[] files = getCacheDir().listFiles(new SizeFilter(this));
            ArrayList candidates = new ArrayList(files.length);
            Collections.addAll(candidates, files);
            Collections.sort(candidates, new SizeComparator(this));
            // At least half of maxSize is freed even when the cache is only slightly over.
            // Example: maxSize 100 MB and size 120 MB give max(50, 20) = 50 MB to free.
            long bytesToFree = Math.max(maxSize / 2, size - maxSize);
            long total = 0;
            List toDelete = new LinkedList();
            Iterator it = candidates.iterator();
            // The largest files are taken first. The file that pushes the total past the goal is
            // still deleted, and if all candidates together fall short, all of them are deleted.
            while (it.hasNext()) {
                File file = (File) it.next();
                total += file.length();
                toDelete.add(file);
                if (total > bytesToFree) {
                    break;
                }
            }
            Iterator it2 = toDelete.iterator();
            while (it2.hasNext()) {
                File file2 = (File) it2.next();
                synchronized (DiskBaseCache.class) {
                    file2.delete();
                }
            }
            Logger.info("DiskBaseCache", "delete finished");
        }
    }

    // Runs the task while holding a lock object shared by all tasks for the same key.
    private void runLocked(Runnable task, String key) {
        // The lookup without the monitor is the fast path. The second lookup inside synchronized
        // (keyLocks) makes two threads racing on a new key end up with the same lock object.
        Object lock = keyLocks.get(key);
        if (lock == null) {
            synchronized (keyLocks) {
                lock = keyLocks.get(key);
                if (lock == null) {
                    lock = new Object();
                    keyLocks.put(key, lock);
                }
            }
        }
        synchronized (lock) {
            // The task runs on the calling thread, so the caller blocks until it finishes.
            task.run();
        }
    }
}
