/*
 * Holds process-wide Volley state: a general request queue, a separate image queue, and image and
 * gif loaders built on that image queue. Queues are created lazily from the application context;
 * the image loader keeps bitmaps in a 10 MiB memory LRU, and the gif loader uses a disk cache.
 */
package com.duapps.giffeed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestHelper {

    /**
     * General queue; only this one is reached by addRequest and cancelAll.
     */
    private static volatile RequestQueue requestQueue = null;
    /**
     * Shared by ImageLoader and GifLoader, kept apart from the general queue.
     */
    private static volatile RequestQueue imageRequestQueue = null;

    private static volatile ImageLoader imageLoader = null;
    private static volatile GifLoader gifLoader = null;

    /**请求队列*/
    public static RequestQueue getRequestQueue(Context context) {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // queue, and the second check stops two threads from each creating one.
        if (requestQueue == null) {
            synchronized (RequestHelper.class) {
                if (requestQueue == null) {
                    // The application context is used so the queue does not hold the caller's
                    // context.
                    Context appContext = context.getApplicationContext();
                    requestQueue = Volley.newRequestQueue(appContext);
                    requestQueue.start();
                }
            }
        }
        return requestQueue;
    }

    /**加载图片的队列*/
    public static RequestQueue getImageRequestQueue(Context context) {
        if (imageRequestQueue == null) {
            synchronized (RequestHelper.class) {
                if (imageRequestQueue == null) {
                    Context appContext = context.getApplicationContext();
                    imageRequestQueue = Volley.newRequestQueue(appContext);
                    imageRequestQueue.start();
                }
            }
        }
        return imageRequestQueue;
    }

    /**将请求加入到队列中*/
    public static <T> void addRequest(Context context, Request<T> request,String tag) {
        // A null or empty tag falls back to "gif_feed", the same tag the two-argument overload
        // sets.
        tag = TextUtils.isEmpty(tag) ? "gif_feed" : tag;
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    /**将请求加入到队列中*/
    public static <T> void addRequest(Context context, Request<T> request) {
        request.setTag("gif_feed");
        getRequestQueue(context).add(request);
    }

    /**将和此对象关联tag的请求从队列中移除*/
    public static void cancelAll(Object tag) {
        // Does nothing before the general queue exists; requests on the image queue are not
        // cancelled here.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**获取图片加载器*/
    public static ImageLoader getImageLoader(Context context) {
        // Created on first call and reused afterwards.
        if (imageLoader == null) {
            RequestQueue requestQueue = getImageRequestQueue(context);
            imageLoader = new ImageLoader(requestQueue, new MemoryImageCache());
        }
        return imageLoader;
    }

    /**获取gif图片的加载器*/
    public static GifLoader getGifLoader(Context context) {
        if (gifLoader == null) {
            RequestQueue requestQueue = getImageRequestQueue(context);
            gifLoader = new GifLoader(requestQueue, new GifDiskCache(context));
        }
        return gifLoader;
    }

    /**
     * 图片缓存对象
     */
    static class MemoryImageCache implements ImageLoader.ImageCache {
        /**
         * 10 × 1024 × 1024 = 10485760 bytes, compared against each bitmap's pixel byte size by
         * BitmapLruCache.
         */
        private int cacheSize = 10 * 1024 * 1024;
        private LruCache<String, Bitmap> cache = null;

        public MemoryImageCache() {
            this.cache = new BitmapLruCache(this, cacheSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

}
