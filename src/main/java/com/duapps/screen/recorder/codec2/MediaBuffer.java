package com.duapps.screen.recorder.codec2;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 编解码器输入输出缓冲区的包装类
 */
public class MediaBuffer {
    /**
     * May be null; releasing the buffer then does nothing.
     */
    private MediaBufferListener listener;                // 缓冲区释放回调
    /**
     * Index the codec returned from its dequeue call; it is handed back to the listener when the
     * buffer is released.
     */
    public int bufferIndex;                              // 缓冲区标志
    public int trackIndex;                               // 音视频轨道索引
    /**
     * Set only by the output-buffer constructor; it stays null for input buffers.
     */
    public MediaCodec.BufferInfo bufferInfo;             // 对应帧缓冲区信息
    public ByteBuffer buffer;                            // 对应视频/音频数据缓冲区
    public long timeStampUs;                             // 数据在文件中所代表的时间位置（时间单位为微妙 us）

    /**
     * 为编码器创建输入缓冲区包装类时使用
     *
     * @param listener      该缓冲区对应的外部响应类
     * @param bufferIndex   该缓冲区编码器dequeue后的标志
     * @param buffer        对应输入的视频/音频数据缓冲区
     * @param timeStampUs   视频/音频数据对应的时间戳
     */
    public MediaBuffer(MediaBufferListener listener, int bufferIndex, ByteBuffer buffer, long timeStampUs) {
        this.listener = listener;
        this.bufferIndex = bufferIndex;
        this.buffer = buffer;
        this.timeStampUs = timeStampUs;
    }

    /**
     * 为编码器创建输出缓冲区包装类时使用
     *
     * @param listener    该缓冲区对应的外部响应类
     * @param bufferIndex 该缓冲区编码器dequeue后的标志
     * @param trackIndex  该缓冲区所携带数据的轨道索引（音频/视频）
     * @param bufferInfo  缓冲区信息对象
     * @param buffer      对应输出的视频/音频数据缓冲区
     * @param timeStampUs 视频/音频数据对应时间戳
     */
    public MediaBuffer(MediaBufferListener listener, int bufferIndex, int trackIndex, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer, long timeStampUs) {
        this.listener = listener;
        this.bufferIndex = bufferIndex;
        this.trackIndex = trackIndex;
        this.bufferInfo = bufferInfo;
        this.buffer = buffer;
        this.timeStampUs = timeStampUs;
    }

    /**
     * 释放缓冲区，回调对应{@link MediaBufferListener#onBufferReleased(MediaBuffer, boolean)}，render为false
     */
    public void release() {
        releaseBuffer(false);
    }

    /**
     * 回调对应{@link MediaBufferListener#onBufferReleased(MediaBuffer, boolean)}
     *
     * @param render 如果是输入缓冲区，此参数无效，否则代表是否将数据render到surface上
     */
    public void releaseBuffer(boolean render) {
        // Without a listener, nothing here hands the buffer back to the codec.
        if (listener != null) {
            listener.onBufferReleased(this, render);
        }
    }

    /**
     * 对于缓冲区 {@link MediaBuffer#buffer}，获取剩余的数据
     *
     * @return 缓冲区剩余的数据大小，缓冲区为空时返回0
     */
    public int getRemaining() {
        // Remaining is limit minus position, so consuming data shrinks it: position 100 and limit
        // 400 give 300. A null buffer counts as empty.
        return buffer == null ? 0 : buffer.remaining();
    }

    @Override
    public String toString() {
        return "MediaBuffer[trackIndex:" + trackIndex + ", bufferIndex:" + bufferIndex + ", timeStampUs:" + timeStampUs
                + ", bufferInfo:" + (bufferInfo == null ? "null" : "[offset:" + bufferInfo.offset + ", size:" + bufferInfo.size
                + ", pts:" + bufferInfo.presentationTimeUs+ ", flags:" + bufferInfo.flags +"]") + "]";
    }
}
