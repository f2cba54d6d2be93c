/*
 * Wraps an android.media.MediaCodec chosen either by MIME type (as encoder or decoder) or by exact
 * codec name, and passes lifecycle and buffer calls through to it, picking the API 21+ calls or
 * the older buffer-array calls by SDK level. Four static counters, shared by all instances, track
 * how many audio/video encoders and decoders are live: the constructor increments the one matching
 * its audio and encoder flags, release() decrements the same one, and both log all four. Callers
 * keep MediaCodec's own order: create, configure, start, dequeue/queue buffers, stop, then
 * release.
 */
package com.duapps.screen.recorder.codec2;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 编解码器包装类，重构接口
 */
public class MediaCodecWrapper {
    private static final String TAG = "MediaCodecWrapper";
    /**
     * Static and atomic, so counts stay consistent when codecs are created or released on
     * different threads; they feed only the log lines.
     */
    private static AtomicInteger audioEncoderCount = new AtomicInteger();
    private static AtomicInteger audioDecoderCount = new AtomicInteger();
    private static AtomicInteger videoEncoderCount = new AtomicInteger();
    private static AtomicInteger videoDecoderCount = new AtomicInteger();
    private MediaCodec codec;
    /**
     * Set from the MIME type prefix, e.g. "audio/mp4a-latm" gives true and "video/avc" gives
     * false; it also picks which counter release() decrements.
     */
    private boolean audio;     // 是否为音频
    private boolean encoder;   // 是否为编码器

    public static MediaCodecWrapper createEncoder(String type) throws IOException {
        return new MediaCodecWrapper(type, true, true);
    }

    public static MediaCodecWrapper createDecoder(String type) throws IOException {
        return new MediaCodecWrapper(type, true, false);
    }

    public static MediaCodecWrapper createByCodecName(String name) throws IOException {
        return new MediaCodecWrapper(name, false, false);
    }

    /**
     * byType says whether name is a MIME type or a codec name; the encoder argument matters only
     * when byType is true.
     */
    private MediaCodecWrapper(String name, boolean byType, boolean encoder) throws IOException {
        if (byType) {
            if (encoder) {
                codec = MediaCodec.createEncoderByType(name);
            } else {
                codec = MediaCodec.createDecoderByType(name);
            }
        } else {
            codec = MediaCodec.createByCodecName(name);
        }
        // Codec creation sits above this try, so a failure to create the codec reaches the caller
        // as an exception.
        try {
            if (byType) {
                this.audio = name.startsWith("audio/");
            } else {
                MediaCodecInfo codecInfo = codec.getCodecInfo();
                // For a codec created by name, the encoder flag comes from MediaCodecInfo instead
                // of the argument, which createByCodecName always passes as false.
                encoder = codecInfo.isEncoder();
                for (String type : codecInfo.getSupportedTypes()) {
                    this.audio = type.startsWith("audio/");
                }
            }
            this.encoder = encoder;
            incrementCount(audio, encoder);
            Log.i(TAG, "[" + (audio ? "a" : "v") + (encoder ? "enc" : "dec") + "] after create instance count:"
                    + " ae:" + audioEncoderCount
                    + " ad:" + audioDecoderCount
                    + " ve:" + videoEncoderCount
                    + " vd:" + videoDecoderCount
            );
        } catch (Exception e) {
        }
    }

    /**
     * Picks one of four counters from the two flags; e.g. isAudio=false, isEncoder=true increments
     * videoEncoderCount.
     */
    private static void incrementCount(boolean isAudio, boolean isEncoder) {
        if (isAudio) {
            if (isEncoder) {
                audioEncoderCount.incrementAndGet();
            } else {
                audioDecoderCount.incrementAndGet();
            }
        } else {
            if (isEncoder) {
                videoEncoderCount.incrementAndGet();
            } else {
                videoDecoderCount.incrementAndGet();
            }
        }
    }

    /**
     * Mirror of incrementCount, called from release() with the flags stored at construction so the
     * same counter goes back down.
     */
    private static void decrementCount(boolean isMusic, boolean isEncoder) {
        if (isMusic) {
            if (isEncoder) {
                audioEncoderCount.decrementAndGet();
            } else {
                audioDecoderCount.decrementAndGet();
            }
        } else {
            if (isEncoder) {
                videoEncoderCount.decrementAndGet();
            } else {
                videoDecoderCount.decrementAndGet();
            }
        }
    }

    public final void release() {
        // After the codec is released, MediaCodec rejects further calls, so the wrapper must not
        // be used again.
        codec.release();
        decrementCount(this.audio, this.encoder);
        Log.i(TAG, "[" + (audio ? "a" : "v") + (encoder ? "enc" : "dec") + "] after release instance count:"
                + " ae:" + audioEncoderCount
                + " ad:" + audioDecoderCount
                + " ve:" + videoEncoderCount
                + " vd:" + videoDecoderCount
        );
    }

    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        codec.configure(format, surface, crypto, flags);
    }

    /**
     * Per MediaCodec, valid only on an encoder, after configure() and before start().
     */
    public final Surface createInputSurface() {
        return codec.createInputSurface();
    }

    public final void start() {
        codec.start();
    }

    public final void stop() {
        codec.stop();
    }

    public final void flush() {
        codec.flush();
    }

    public final void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public final int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    /**
     * 如果返回状态为捕获到有效缓冲区的话，bufferInfo将会被赋值
     * @param info 缓冲区信息对象
     * @param timeoutUs  超时时间
     * @return 返回结果，成功的结果为该缓冲区的索引，失败结果为异常状态（负数）
     */
    public final int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    public final void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index, render);
    }

    public final void signalEndOfInputStream() {
        codec.signalEndOfInputStream();
    }

    public final MediaFormat getOutputFormat() {
        return codec.getOutputFormat();
    }

    public final MediaFormat getInputFormat() {
        // getInputFormat exists only from API 21, so older devices get an empty MediaFormat with
        // no keys, and callers should expect any key to be absent.
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getInputFormat();
        } else {
            return new MediaFormat();
        }
    }

    public ByteBuffer[] getInputBuffers() {
        return codec.getInputBuffers();
    }

    public ByteBuffer getInputBuffer(int index) {
        // From API 21 the per-index getter is used; older levels index into the array from
        // getInputBuffers().
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getInputBuffer(index);
        } else {
            return codec.getInputBuffers()[index];
        }
    }

    public ByteBuffer getOutputBuffer(int index) {
        // Same SDK split as getInputBuffer, using getOutputBuffers() on older levels.
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getOutputBuffer(index);
        } else {
            return codec.getOutputBuffers()[index];
        }
    }

    public MediaCodecInfo getCodecInfo() {
        return codec.getCodecInfo();
    }
}
