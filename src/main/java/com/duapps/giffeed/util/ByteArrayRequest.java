package com.duapps.giffeed.util;

import com.android.a.k;
import com.android.a.m;
import com.android.a.n;
import com.android.a.r;
import com.android.a.x;
import com.android.a.a.f;

/**
 * 加载byte请求
 */
public class ByteArrayRequest extends n<byte[]> {
    /**
     * Static, so one lock is shared by every instance and only one response is parsed at a time
     * across all requests.
     */
    private static final Object decodeLock = new Object();
    private final r.b<byte[]> listener;

    /**
     * 回调加载成功事件
     */
    @Override
    protected void b(byte[] data) {
        deliverBytes(data);
    }

    /**
     * 构造加载请求对象
     * @param url 图片路径
     * @param listener 加载成功的回调监听
     * @param errorListener 加载失败的回调监听
     */
    public ByteArrayRequest(String url, r.b<byte[]> listener, r.a_2 errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected r<byte[]> a(k response) {
        //加锁串行解析，降低同时占用的内存
        synchronized (decodeLock) {
            // An OutOfMemoryError while parsing is caught here and returned as a result instead of
            // propagating; the log line reads response.b.length.
            try {
                return doParse(response);
            } catch (OutOfMemoryError e) {
                x.c("Caught OOM for %d byte image, url=%s", response.b.length, d());
                return r.a(new m(e));
            }
        }
    }

    /**
     * 对返回的数据进行解析
     */
    private r<byte[]> doParse(k response) {
        r<byte[]> result = null;
        // A null body goes through m instead of being passed on as data.
        if (response.b == null) {
            result = r.a(new m(response));
        } else {
            result = r.a(response.b, f.a(response));
        }
        return result;
    }

    protected void deliverBytes(byte[] response) {
        listener.a(response);
    }

}
