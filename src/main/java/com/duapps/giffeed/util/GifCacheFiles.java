/*
 * Resolves the folder for downloaded gifs and the per-id file inside it; getGifFile creates the
 * folder when it is missing, getGifCacheDir does not.
 */
package com.duapps.giffeed.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * gif的缓存目录
 */
public class GifCacheFiles {

    /**
     * 获取gif的缓存目录
     */
    public static File getGifCacheDir(Context context) {
        String cachePath;
        // External storage is used when it is mounted or built in, with the storage root standing
        // in if the app's external cache is unavailable; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheFile = context.getExternalCacheDir();
            cachePath = (externalCacheFile != null) ?
                    externalCacheFile.getPath() : Environment.getExternalStorageDirectory().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        cachePath += File.separator + "dugifs";
        return new File(cachePath);
    }

    /**
     * 根据gif的id以及生成规则获取缓存文件
     */
    public static File getGifFile(Context context, int gifId) {
        File dir = getGifCacheDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For id 42 the name is gif_feed_42.gif.
        String gifFileName = String.format("gif_feed_%d.gif", gifId);
        return new File(dir.getAbsolutePath(), gifFileName);
    }

}
