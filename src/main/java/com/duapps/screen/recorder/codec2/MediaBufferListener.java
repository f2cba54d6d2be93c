package com.duapps.screen.recorder.codec2;

/**
 * 缓冲区释放的回调接口
 */
public interface MediaBufferListener {
    /**
     * 缓冲区使用完成后，回收时的回调方法
     * @param mediaBuffer 缓冲区对象
     * @param render 该参数只对输出缓冲区有效，代表是否将数据render到相应的surface上
     */
    void onBufferReleased(MediaBuffer mediaBuffer, boolean render);
}
