/*
 * Keeps string contents per key in memory, backed by DiskBaseCache. put writes the content to a
 * uniquely named temp file in the permanent directory and hands that file to the disk cache under
 * the key. It then records the content and the current time in two maps. get fills the same two
 * maps from the disk cache on a memory miss, using the file's last-modified time. isFresh goes
 * through get, so it can load from disk, and then judges age from the timestamp map. The directory
 * path is held in static fields and looked up again whenever the auto recover level changes.
 */
package com.duapps.gifmaker.autoemoji.cache;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.NetworkUtils;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首先缓存在内存中，当前没有则从磁盘读取
 * 如果磁盘上没有对应文件，则返回null
 */
public class MemoryCache {
    //when set to a new auto recover level, need to use new memory path
    private static int cachedVersion = -1;
    /**
     * Directory used for temp files; it belongs to the level stored in cachedVersion.
     */
    private static String cachedDirPath = null;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile MemoryCache instance;

    /**
     * contents and timestamps use the same keys; a timestamp is in epoch milliseconds, taken from
     * put time or from the disk file's last-modified time.
     */
    private final ConcurrentHashMap<String, String> contents;
    private final ConcurrentHashMap<String, Long> timestamps;

    private final DiskBaseCache diskCache;

    /**
     * The initial cachedVersion of -1 forces a lookup on first use; if the level really is -1, the
     * null check below still resolves the path.
     */
    private String getCacheDirPath() {
        if (AppSettings.getAutoRecoverLevel() != cachedVersion) {
            cachedVersion = AppSettings.getAutoRecoverLevel();
            cachedDirPath = FileUtils.getPermanentDir();
        }
        if (cachedDirPath == null) {
            cachedDirPath = FileUtils.getPermanentDir();
        }
        return cachedDirPath;
    }


    public static MemoryCache getInstance() {
        if (instance == null) {
            synchronized (MemoryCache.class) {
                if (instance == null) {
                    instance = new MemoryCache();
                }
            }
        }
        return instance;
    }

    private MemoryCache() {
        contents = new ConcurrentHashMap<String, String>();
        timestamps = new ConcurrentHashMap<String, Long>();
        diskCache = DiskBaseCache.getInstance();
    }

    /**
     * The argument order is content, then key. Memory is updated even when the temp file could not
     * be written, so get still returns the content in this process while the disk holds nothing
     * for it.
     */
    public void put(String content, String key) {
        final File tmpFile = writeTempFile(content);
        if (tmpFile != null) {
            diskCache.save(tmpFile, key);
        }

        this.contents.put(key, content);
        this.timestamps.put(key, System.currentTimeMillis());
    }

    /**
     * Reads in 4096-char chunks and returns null after logging on any IOException; the close in
     * finally covers the error path.
     */
    private String readFile(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();

            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }

            reader.close();
            return builder.toString();
        } catch (IOException e) {
            Logger.logException("MemBaseCache", e);
            Logger.fatal("file read error");
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The temp name is System.nanoTime() plus ".memcache.tmp", for example
     * "123456789.memcache.tmp". Returns null when the directory can't be created or the write
     * fails.
     */
    private File writeTempFile(String content) {
        final File cacheDir = new File(getCacheDirPath());
        final File tmpFile = new File(cacheDir, System.nanoTime() + ".memcache.tmp");
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(tmpFile));
                writer.write(content);
                writer.close();
                return tmpFile;
            } catch (IOException e) {
                Logger.logException("MemBaseCache", e);
                return null;
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    public String get(String key) {
        String result = this.contents.get(key);
        if (result == null) {
            File file = this.diskCache.getFile(key);
            // A zero-length file counts as a miss, the same as no file.
            if (file != null && file.length() > 0L) {
                result = this.readFile(file);
                if (result != null) {
                    this.contents.put(key, result);
                    // Loaded content is aged by when the file was written, not by when it was read
                    // into memory.
                    this.timestamps.put(key, file.lastModified());
                } else {
                    Logger.fatal("cant read content from file");
                    result = null;
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Worked example: 43200000 ms is 12 hours. Content saved 13 hours ago is not fresh when the
     * network type is 1, and still fresh for any other type. Math.abs also treats a timestamp 13
     * hours in the future as old.
     */
    public boolean isFresh(String key) {
        final String content = get(key);
        if (content != null) {
            final Long savedTime = this.timestamps.get(key);
            // A key that has content but no timestamp counts as not fresh.
            if (savedTime == null) {
                return false;
            } else {
                // 超过12小时的内容只在网络类型不为1时仍视为可用
                if (Math.abs(System.currentTimeMillis() - savedTime.longValue()) > 43200000L) {
                    final int networkType = NetworkUtils.getNetworkType(GIFMakerApp.getInstance());
                    if (networkType == 1) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
