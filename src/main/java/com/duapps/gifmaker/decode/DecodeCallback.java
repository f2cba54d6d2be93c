/*
 * Callback that receives a decoded frame source (null on failure) with its uri and progress
 * listener.
 */
package com.duapps.gifmaker.decode;

import com.duapps.gifmaker.frame.FrameSource;

/**
 * 当一个源文件分析完成的时候，会通过此接口通知结果， 如果返回null，表示分析失败
 */
public interface DecodeCallback {
    void onDecoded(FrameSource result, String uri, ProgressListener progressListener);
}
