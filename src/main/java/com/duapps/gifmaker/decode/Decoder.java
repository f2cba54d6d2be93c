package com.duapps.gifmaker.decode;

import com.duapps.gifmaker.frame.FrameSource;

/**
 * 在一些素材生成gif素材的抽象
 */
public interface Decoder {
    /**
     * 解码。比较耗时，需要在子线程中使用。请务必保证及时调用FrameSource的release()方法
     *
     * @param paths    素材，视频与图片，gif不能混用
     * @param callback 进展通知。需要自己区分是子线程还是主线程
     * @return
     */
    FrameSource decode(String[] paths, ProgressListener callback);

    /**
     * 取消任务，任务完成还是取消，由 decode返回为null判断
     */
    void cancel();

}
