/*
 * An LRU bitmap cache whose capacity is counted in bytes rather than in entries, since each entry
 * is weighed by the size of its pixel buffer.
 */
package com.duapps.giffeed.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final RequestHelper.MemoryImageCache owner;

    BitmapLruCache(RequestHelper.MemoryImageCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    /**
     * 获取每一个item的大小
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key,value);
    }

    /**
     * 计算Bitmap的大小
     */
    protected int bitmapSize(String key,Bitmap bitmap) {
        // Row bytes times height, so a 100-pixel-tall bitmap with 400 row bytes weighs 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
