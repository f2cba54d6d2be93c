/*
 * Base class for H.264-style video encoders that take their input from a Surface rather than from
 * byte buffers. The constructor rounds the frame size and fixes the bit rate and frame rate.
 * createSurface then builds a MediaFormat from those values, copies the format's values back into
 * the fields, and configures a MediaCodec whose input surface is returned. Subclasses call
 * createSurface from their own codec setup and start the codec themselves.
 */
package com.duapps.screen.recorder.video.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.duapps.screen.recorder.codec2.MediaCodecWrapper;
import com.duapps.screen.recorder.codec2.MediaUtil;
import com.duapps.screen.recorder.codec.MediaEncoder;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseVideoEncoder extends MediaEncoder {
    private static int[] colorFormats = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    protected int width;
    protected int height;
    protected int frameRate = -1;
    private int bitRate = -1;

    public BaseVideoEncoder(int width, int height, int videoBitRate, int videoFrameRate) {
        // Rounds each dimension up to a multiple of 16, for example 1080 becomes (1080 + 15) & ~15
        // = 1088, while 720 stays 720.
        this.width = (width + 15) & (~15);
        this.height = (height + 15) & (~15);
        log("resize from [" + width + ", " + height + "] to [" + this.width + ", " + this.height + "]");

        bitRate = videoBitRate;
        // A zero or negative frame rate falls back to 20 fps.
        frameRate = videoFrameRate > 0 ? videoFrameRate : 20;
    }

    /**
     * Overwrites the fields with what the format actually holds, so later reads of width, height
     * and rates match the configured codec.
     */
    protected void applyFormat(MediaFormat format) {
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
    }

    /**
     * Creates the encoder for the given MIME type and returns its input surface, or null on failure.
     * profile and level of -1 leave the codec's defaults.
     */
    protected Surface createSurface(String mimeType, int profile, int level) {
        // Resets the end-of-stream flags so a recreated encoder can signal and receive EOS again.
        eosSent = false;
        eosReceived = false;

        format = MediaUtil.createEncoderFormat(mimeType,
                width, height, bitRate, frameRate, 3,
                profile, level, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        applyFormat(format);
        log("format: " + format);

        // Any exception while creating, configuring or getting the surface is swallowed and leaves
        // this null, so callers must check the result.
        Surface surface = null;
        try {
            codec = MediaCodecWrapper.createEncoder(mimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
        } catch (Exception e) {

        }

        return surface;
    }

    @Override
    public boolean isAudio() {
        // Video encoders always report false here.
        return false;
    }
}
