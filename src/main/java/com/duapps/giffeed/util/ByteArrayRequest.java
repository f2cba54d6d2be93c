package com.duapps.giffeed.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 加载byte请求
 */
public class ByteArrayRequest extends Request<byte[]> {
    /**
     * Static, so one lock is shared by every instance and only one response is parsed at a time
     * across all requests.
     */
    private static final Object decodeLock = new Object();
    private final Response.Listener<byte[]> listener;

    /**
     * 回调加载成功事件
     */
    @Override
    protected void deliverResponse(byte[] data) {
        deliverBytes(data);
    }

    /**
     * 构造加载请求对象
     * @param url 图片路径
     * @param listener 加载成功的回调监听
     * @param errorListener 加载失败的回调监听
     */
    public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        //加锁串行解析，降低同时占用的内存
        synchronized (decodeLock) {
            // An OutOfMemoryError while parsing is caught here and returned as a result instead of
            // propagating; the log line reads response.data.length.
            try {
                return doParse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * 对返回的数据进行解析
     */
    private Response<byte[]> doParse(NetworkResponse response) {
        Response<byte[]> result = null;
        // A null body goes through ParseError instead of being passed on as data.
        if (response.data == null) {
            result = Response.error(new ParseError(response));
        } else {
            result = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
        return result;
    }

    protected void deliverBytes(byte[] response) {
        listener.onResponse(response);
    }

}
