package com.duapps.giffeed.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gif bytes kept on disk, one file per url in the gif cache directory, named by the url's md5.
 */
public class GifDiskCache {
    private final File dir;

    /**
     * Only the directory is kept, not the context.
     */
    public GifDiskCache(Context context) {
        dir = GifCacheFiles.getGifCacheDir(context);
    }

    /**
     * Returns the cached bytes, or null when the url is not cached or the file can't be read.
     */
    public byte[] get(String url) {
        File file = getFile(url);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            DuLog.exception("GifDiskCache", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the bytes under the url. A failed write leaves no file behind.
     */
    public void put(String url, byte[] data) {
        File file = getFile(url);
        dir.mkdirs();
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            written = true;
        } catch (IOException e) {
            DuLog.exception("GifDiskCache", e);
        } finally {
            close(out);
        }
        if (!written) {
            file.delete();
        }
    }

    private File getFile(String url) {
        return new File(dir, CommonUtils.md5(url));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                DuLog.exception("GifDiskCache", e);
            }
        }
    }
}
