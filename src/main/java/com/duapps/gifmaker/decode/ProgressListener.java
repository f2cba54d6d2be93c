package com.duapps.gifmaker.decode;

/**
 * 合成进展通知
 */
public interface ProgressListener {
    /**
     * 运行在子线程
     *
     * @param part
     * @param total
     */
    void onProgress(int part, int total);
}
