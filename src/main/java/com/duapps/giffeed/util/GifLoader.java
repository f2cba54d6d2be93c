package com.duapps.giffeed.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

/**
 * Loads gif bytes by url: from the disk cache when there, otherwise through a ByteArrayRequest on
 * the queue, whose result is then cached.
 */
public class GifLoader {
    private final RequestQueue requestQueue;
    private final GifDiskCache diskCache;

    public GifLoader(RequestQueue queue, GifDiskCache cache) {
        this.requestQueue = queue;
        this.diskCache = cache;
    }

    /**
     * A cache hit answers at once, before this returns, with isCache true, and returns null.
     * Otherwise the queued request is returned so the caller can cancel it.
     */
    public Request<byte[]> get(final String url, final Listener listener) {
        byte[] cached = diskCache.get(url);
        if (cached != null) {
            listener.onLoadComplete(new Response(cached), true);
            return null;
        }
        Request<byte[]> request = new ByteArrayRequest(url, new com.android.volley.Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                diskCache.put(url, data);
                listener.onLoadComplete(new Response(data), false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoadError(error);
            }
        });
        requestQueue.add(request);
        return request;
    }

    public interface Listener {
        void onLoadError(VolleyError error);

        void onLoadComplete(Response response, boolean isCache);
    }

    /**
     * The loaded gif bytes.
     */
    public static class Response {
        private final byte[] data;

        Response(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
