/*
 * Supplies the video track of a media source to a decoder. createMediaFormat opens a
 * MediaExtractor on dataSource, selects the first track whose MIME type starts with "video/", and
 * returns that track's format. configure then picks the output color format and passes the format
 * to configureVideoCodec, which searches the platform codec list for a matching decoder and starts
 * it. If setSurface was called with a non-null surface before configure, frames are rendered to
 * that surface; otherwise a buffer color format from MediaUtil is required.
 */
package com.duapps.screen.recorder.decoder2;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.duapps.screen.recorder.codec2.MediaCodecWrapper;
import com.duapps.screen.recorder.codec2.MediaUtil;
import com.duapps.screen.recorder.decoder.MediaDecoder;

/**
 * 将MediaExtractor中的视频数据提供给MediaCodec解码
 */
public class VideoDecoder extends MediaDecoder {

    /**
     * Output target for decoded frames; null means decoding into buffers. It is read only in
     * configure, so it must be set before that call.
     */
    private Surface surface;

    @Override
    protected boolean isAudio() {
        return false;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(dataSource);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first video track is selected and later video tracks are ignored.
                if (mime.startsWith("video/")) {
                    logInfo("prepare format:" + format);
                    extractor.selectTrack(i);
                    return format;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no video track was found or opening the source threw.
        return null;
    }

    @Override
    protected boolean configure(MediaFormat format) {
        String mimeType = format.getString(MediaFormat.KEY_MIME);
        // configure video decoder
        if (surface == null) {  // no output surface: decode to buffers in a supported color format
            int colorFormat = MediaUtil.selectColorFormat(mimeType);
            logInfo("decoder select colorFormat: " + Integer.toHexString(colorFormat));
            // A negative result is treated as having no usable format, so configuration fails
            // before any codec is created.
            if (colorFormat < 0) {
                return false;
            }
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else {
            // COLOR_FormatSurface makes the codec render into the surface passed to configure.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }

        return configureVideoCodec(mimeType, format);
    }

    /**
     * Walks MediaCodecList in order, skips encoders, and tries each decoder whose types match
     * mimeType ignoring case. Example: if the first two matching decoders both throw while being
     * created, configured or started, totalTry drops from 2 to 0 and the search returns false.
     */
    private boolean configureVideoCodec(String mimeType, MediaFormat format) {
        // give up after two matching decoders failed to start
        int totalTry = 2;
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                // A codec's type list is scanned only up to its first non-video entry; types after
                // that are not examined.
                if (!type.startsWith("video/")) {
                    break;
                }
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                --totalTry;
                logInfo("codec:" + info.getName() + ",MIME=" + type);
                try {
                    codec = MediaCodecWrapper.createByCodecName(info.getName());
                    codec.configure(format, surface, null, 0);
                    codec.start();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed instance is released before the next matching decoder is tried.
                    if (codec != null) {
                        codec.release();
                    }
                }
                // Each codec gets one attempt, even if it lists the MIME type more than once.
                break;
            }
            if (totalTry <= 0) {
                break;
            }
        }
        return false;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }
}
