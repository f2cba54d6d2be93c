/*
 * Probes the MediaCodec encoders on the device, builds encoder MediaFormats they accept, and reads
 * basic metadata of a video file. A setting counts as usable only if creating and configuring a
 * real codec through MediaCodecWrapper succeeds; the probe codec is then released. selectCodec
 * picks the first matching codec in MediaCodecList. The adjusting builders query that codec's
 * VideoCapabilities to cut size, frame rate and bitrate down to its limits. The chosen color
 * format is cached in a static field shared by all callers, and metadata reading combines
 * MediaMetadataRetriever with an optional track parse through MediaExtractor2.
 */
package com.duapps.screen.recorder.codec2;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.media.mp4.MediaExtractor2;
import com.duapps.screen.recorder.media.mp4.Track;

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * Color format picked by selectColorFormat, -1 until one has been found.
     * The candidates are tried in order and the first usable one is kept.
     */
    private static int selectedColorFormat = -1;
    /**
     * Tried in array order by selectColorFormat, so an earlier entry wins when several are usable.
     */
    private static int[] candidateColorFormats = new int[]{
            21,
            24,
            2141391872,
            2135033992,
            19
    };
    private static final int[] AUDIO_SOURCES = {1, 0, 5, 7, 6};
    private static final int[] SAMPLE_RATES = {44100, 32000, 16000, 22050, 11025, 8000, 47250, 48000};
    private static final int[] AUDIO_FORMATS = {2};
    private static final int[] CHANNEL_CONFIGS = {16, 12};

    /**
     * Double-checked lookup: the outer test skips the lock once a format is cached, and the inner
     * test keeps a second thread from probing again after the first has stored a result. If no
     * candidate passes, the field stays -1 and the next call probes every candidate again. The
     * cache ignores mime, so the first MIME type probed decides the result for every later call.
     */
    public static int selectColorFormat(String mime) {
        if (selectedColorFormat < 0) {
            synchronized (MediaUtil.class){
                if (selectedColorFormat < 0){
                    for (int i = 0; i < candidateColorFormats.length; i++){
                        logInfo("selectColorFormat " + candidateColorFormats[i]);
                        // Because && short-circuits, the encoder probe runs only after the decoder
                        // probe has accepted this color format.
                        if (canEncodeWithColorFormat(mime, candidateColorFormats[i]) && canEncodeWithConfig(mime, candidateColorFormats[i], -1, -1)){
                            selectedColorFormat = candidateColorFormats[i];
                            break;
                        }
                    }
                }
            }
        }
        return  selectedColorFormat;
    }

    /**
     * Starts from a 1280x720, 1,000,000 bit/s, 24 fps format with a 5 second key-frame interval,
     * fitted to the encoder's limits. It adds color format, profile and level only when each is
     * positive, and the level only together with a profile, which is why selectColorFormat can
     * pass -1 for both. The result says whether an encoder accepted the format.
     */
    private static boolean canEncodeWithConfig(String mime, int colorFormat, int profile, int level){
        MediaCodecWrapper enc = null;
        boolean support = true;
        // This call sits outside the try; with a positive colorFormat, a null result makes the
        // setInteger call below throw inside the try, so the method returns false.
        MediaFormat encFmt = createAdjustedFormat(mime, 1280,
                720, 1000000, 24, 5);
        try {
            try{
                enc = MediaCodecWrapper.createEncoder(mime);
                if (colorFormat > 0){
                    encFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                }
                if (profile > 0){
                    encFmt.setInteger("profile", profile);
                    if (level > 0){
                        encFmt.setInteger("level", level);
                    }
                }
                // Any exception, whether from createEncoder or from configure, turns support to
                // false; nothing else is checked.
                enc.configure(encFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e){
                Logger.logException(TAG, e);
                support = false;
            }
        } finally {
            // enc is still null here when createEncoder itself threw, so only a created codec is
            // released.
            logInfo("release enc " + (enc != null));
            if (enc != null){
                enc.release();
            }
        }
        return support;
    }

    /**
     * 判断该配置是否能被设置为MediaCodec实例
     */
    private static boolean canConfigureEncoder(String mime, int width, int height, int bitrate, int frameRate, int iFrameInterval, int colorFormat, int profile, int level){
        MediaCodecWrapper enc = null;
        boolean support = true;
        MediaFormat encFmt = MediaFormat.createVideoFormat(mime, width, height);
        encFmt.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        encFmt.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        encFmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        if (colorFormat > 0){
            encFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        }
        if (profile > 0) {
            encFmt.setInteger("profile", profile);
            if (level > 0) {
                encFmt.setInteger("level", level);
            }
        }
        try{
            enc = MediaCodecWrapper.createEncoder(mime);
            enc.configure(encFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e){
            Logger.logException(TAG, e);
            support = false;
        } finally {
            logInfo("release enc " + (enc != null));
            if (enc != null){
                enc.release();
            }
        }
        return support;
    }

    // Checks the color format by configuring a decoder with it
    private static boolean canEncodeWithColorFormat(String mime, int colorFormat){
        MediaCodecWrapper codec = null;
        boolean support = false;
        MediaFormat encFmt = MediaFormat.createVideoFormat(mime,
                1280, 720);
        encFmt.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        try {
            codec = MediaCodecWrapper.createDecoder(mime);
            encFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            codec.configure(encFmt, null, null, 0);
            // Reached only when configure returned, so an exception from creating the decoder or
            // configuring it leaves the result false.
            support = true;
        } catch (Exception e){
            Logger.logException(TAG, e);
        } finally {
            if (codec != null){
                codec.release();
            }
        }
        return support;
    }

    /**
     * Walks MediaCodecList by index and returns the first codec whose encoder flag matches and
     * whose supported types include mime, compared without case; null when none match. Later
     * matches are never looked at, so every capability check in this class concerns that single
     * codec.
     */
    public static MediaCodecInfo selectCodec(String mime, boolean encoder){
        logInfo("selectCodec:");
        int res = MediaCodecList.getCodecCount();
        for (int i = 0; i < res; i++){
            MediaCodecInfo infoAt = MediaCodecList.getCodecInfoAt(i);
            if (infoAt.isEncoder() == encoder){
                String[] types = infoAt.getSupportedTypes();
                for (String type : types){
                    if (type.equalsIgnoreCase(mime)) {
                        logInfo("codec:" + infoAt.getName() + ",MIME=" + type);
                        return  infoAt;
                    }
                }
            }
        }
        return  null;
    }

    /**
     * A negative profile returns false at once, while zero passes this test. The level is not
     * matched against the listed entries; it only reaches canEncodeWithConfig. Each listed entry
     * with the requested profile triggers its own encoder probe until one succeeds.
     */
    public static boolean supportsProfileLevel(String mime, int profile, int level, int colorFormat){
        if (profile >= 0){
            MediaCodecInfo codecInfo = selectCodec(mime, true);
            if (codecInfo != null){
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
                MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
                // the profile must be listed and an encoder must accept it
                for (MediaCodecInfo.CodecProfileLevel pl : profileLevels){
                    if (pl.profile == profile && canEncodeWithConfig(mime, colorFormat, profile, level)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 估算码率
     */
    private static int estimateBitrate(int frameRate, int width, int height){
        int bitrate = (int) (0.25f/*bpp*/ * frameRate * width * height);
        logInfo(String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024));
        return bitrate;
    }

    /**
     * True only when the first encoder's smallest supported width and height are both strictly
     * below the given ones. The result is false with no encoder, or below Lollipop, where
     * VideoCapabilities does not exist.
     */
    public static boolean isMinSizeBelow(String mime, int width, int height){
        MediaCodecInfo codecInfo = selectCodec(mime, true);
        if (codecInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(mime).getVideoCapabilities();
        return (videoCapabilities.getSupportedWidths().getLower() < width && videoCapabilities.getSupportedHeights().getLower() < height);
    }

    /**
     * Returns null when there is no encoder or the platform is below Lollipop. Otherwise the frame
     * rate is capped first by the overall range and later by the range for the final size, and a
     * bitrate at or above the range top becomes two thirds of that top. An unsupported size is
     * rounded to multiples of 16, keeping its aspect ratio. Exceptions while querying are
     * swallowed, and the format is built from whatever values were set by then.
     */
    private  static MediaFormat createAdjustedFormat(String enc, int width, int height, int bitrate, int fr, int iFr){
        MediaCodecInfo codecInfo = selectCodec(enc, true);
        if (codecInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return  null;
        int distWidth = width;
        int distHeight = height;
        int distBitrate = bitrate;
        int distFr = fr;
        try{
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(enc).getVideoCapabilities();
            logInfo("codec name:" + codecInfo.getName());
            logInfo("bitrate range:" + videoCapabilities.getBitrateRange().toString());
            logInfo("supported widths:" + videoCapabilities.getSupportedWidths().toString());
            logInfo("supported heights:" + videoCapabilities.getSupportedHeights().toString());
            logInfo("supported frs:" + videoCapabilities.getSupportedFrameRates().toString());
            logInfo("supported width alignment:" + videoCapabilities.getWidthAlignment());
            logInfo("supported height alignment:" + videoCapabilities.getHeightAlignment());
            logInfo("before check:");
            logInfo("areSizeAndRateSupported:" + videoCapabilities.areSizeAndRateSupported(width, height, fr) + " <" + width + "x" + height + "," + fr + ">");
            logInfo("isSizeSupported:" + videoCapabilities.isSizeSupported(width, height) + " <" + width + "x" + height + ">");

            int finalFr = fr;
            distFr = Math.min(finalFr, videoCapabilities.getSupportedFrameRates().getUpper());
            // Example: with a top of 20,000,000, any request at or above it becomes 40,000,000 / 3
            // = 13,333,333.
            if (bitrate >= videoCapabilities.getBitrateRange().getUpper()){
                distBitrate = (videoCapabilities.getBitrateRange().getUpper() * 2) / 3;
            } else {
                distBitrate = bitrate;
            }
            if (!videoCapabilities.isSizeSupported(width, height)){
                //not support
                //round up to a multiple of 16
                int align_w = (width + 15) & (~0xF);
                int align_h = (height + 15) & (~0xF);
                distWidth = align_w;
                distHeight = align_h;
                float aspect_ratio = align_w * 1.0f / align_h;
                //fall back to the largest supported width, aligned to 16
                if (!videoCapabilities.getSupportedWidths().contains(align_w)){
                    distWidth = videoCapabilities.getSupportedWidths().getUpper() & 0xFFFFFFF0;
                    // Example: aspect 1088/1920 ≈ 0.5667 with a width top of 1000 gives width 992,
                    // and 992 / 0.5667 truncates to 1750, which rounds up to a height of 1760.
                    distHeight = ((int) (distWidth / aspect_ratio) + 15) & (~0xF);
                }
                //height align to 16
                Range<Integer> supportedHeightsFor = videoCapabilities.getSupportedHeightsFor(distWidth);
                // The allowed heights depend on the chosen width. If the height misses them, it
                // drops to that range's top rounded down to 16. The width is then recomputed from
                // the aspect ratio, rounded up to 16 and capped by the widths allowed for that
                // height.
                if (!supportedHeightsFor.contains(distHeight)){
                    distHeight = (supportedHeightsFor.getUpper()) & 0xFFFFFFF0;
                    distWidth = (int) (distHeight * aspect_ratio);
                    distWidth = (distWidth + 15) & (~0xF);
                    distWidth = Math.min(distWidth , videoCapabilities.getSupportedWidthsFor(distHeight).getUpper() & 0xFFFFFFF0);
                }
            } else {
                distWidth = width;
                distHeight = height;
            }
            // The size-specific frame-rate range holds Double values, so its top is truncated to
            // int before the cap.
            distFr = Math.min(distFr, videoCapabilities.getSupportedFrameRatesFor(distWidth, distHeight).getUpper().intValue());
            logInfo("after check:");
            logInfo("areSizeAndRateSupported:" + videoCapabilities.areSizeAndRateSupported(distWidth, distHeight, distFr) + " <" + distWidth + "x" + distHeight + "," + distFr + ">");
            logInfo("isSizeSupported:" + videoCapabilities.isSizeSupported(distWidth, distHeight) + " <" + distWidth + "x" + distHeight + ">");
        } catch (Exception e){
            //ignore
        }
        MediaFormat encFmt = MediaFormat.createVideoFormat(enc, distWidth, distHeight);
        encFmt.setInteger(MediaFormat.KEY_BIT_RATE, distBitrate);
        encFmt.setInteger(MediaFormat.KEY_FRAME_RATE, distFr);
        encFmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFr);
        return encFmt;
    }

    /**
     * 优化之后创建编码的format
     */
    public static MediaFormat createEncoderFormat(String enc, int width, int height
            , int bitrate, int fr, int iFr, int profile, int level, int colorFormat){
        //fixBitrate
        //checkCapabilities
        int distWidth = width;
        // First tries the request as given on a real encoder, with a bitrate of zero or below
        // replaced by estimateBitrate. Size, frame rate and bitrate are fitted to the first
        // encoder's VideoCapabilities only when that configure fails; otherwise the capabilities
        // are only logged. A positive color format is always added, and profile and level only
        // when supportsProfileLevel confirms an encoder accepts them.
        int distHeight = height;
        int distBitrate = bitrate;
        int distFr = fr;
        if (distBitrate <= 0){
            distBitrate = estimateBitrate(fr, width, height);
        }

        // The probe passes no profile, so a request that configures as it stands is returned with
        // its own size and frame rate, and only the bitrate may differ.
        if (!canConfigureEncoder(enc, width, height, distBitrate, fr, iFr, colorFormat, -1, -1)){//and fix size and fr
            MediaCodecInfo codecInfo = selectCodec(enc, true);
            if (codecInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try{
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(enc).getVideoCapabilities();
                    logInfo("codec name:" + codecInfo.getName());
                    logInfo("bitrate range:" + videoCapabilities.getBitrateRange().toString());
                    logInfo("supported widths:" + videoCapabilities.getSupportedWidths().toString());
                    logInfo("supported heights:" + videoCapabilities.getSupportedHeights().toString());
                    logInfo("supported frs:" + videoCapabilities.getSupportedFrameRates().toString());
                    logInfo("supported width alignment:" + videoCapabilities.getWidthAlignment());
                    logInfo("supported height alignment:" + videoCapabilities.getHeightAlignment());
                    logInfo("before check:");
                    logInfo("areSizeAndRateSupported:" + videoCapabilities.areSizeAndRateSupported(width, height, fr) + " <" + width + "x" + height + "," + fr + ">");
                    logInfo("isSizeSupported:" + videoCapabilities.isSizeSupported(width, height) + " <" + width + "x" + height + ">");

                    distFr = (int) Math.min(fr, videoCapabilities.getSupportedFrameRates().getUpper());
                    if (distBitrate >= videoCapabilities.getBitrateRange().getUpper()){
                        distBitrate = (videoCapabilities.getBitrateRange().getUpper() * 2) / 3;
                    }
                    if (!videoCapabilities.isSizeSupported(width, height)){
                        //not support
                        //round up to a multiple of 16
                        int align_w = (width + 15) & (~0xF);
                        int align_h = (height + 15) & (~0xF);
                        distWidth = align_w;
                        distHeight = align_h;
                        float aspect_ratio = align_w * 1.0f / align_h;
                        //clamp the width to the supported range, aligned to 16
                        if (!videoCapabilities.getSupportedWidths().contains(align_w)){
                            // Unlike createAdjustedFormat, a width below the supported range moves
                            // to the range's lower bound rounded down to 16, and a width above it
                            // moves to the top. In both cases the height is derived from the
                            // aspect ratio and rounded up to 16.
                            if (align_w > videoCapabilities.getSupportedWidths().getUpper()){
                                distWidth = videoCapabilities.getSupportedWidths().getUpper() & 0xFFFFFFF0;
                                distHeight = ((int) (distWidth / aspect_ratio) + 15) & (~0xF);
                            } else {
                                distWidth = videoCapabilities.getSupportedWidths().getLower() & 0xFFFFFFF0;
                                distHeight = ((int) (distWidth / aspect_ratio) + 15) & (~0xF);
                            }
                        }
                        //height align to 16
                        Range<Integer> supportedHeightsFor = videoCapabilities.getSupportedHeightsFor(distWidth);
                        if (!supportedHeightsFor.contains(distHeight)){
                            distHeight = (supportedHeightsFor.getUpper()) & 0xFFFFFFF0;
                            distWidth = (int) (distHeight * aspect_ratio);
                            distWidth = (distWidth + 15) & (~0xF);
                            distWidth = Math.min(distWidth , videoCapabilities.getSupportedWidthsFor(distHeight).getUpper() & 0xFFFFFFF0);
                        }
                    } else {
                        distWidth = width;
                        distHeight = height;
                    }
                    // If anything in this block throws, the values adjusted so far are kept, and
                    // the format below is built from them.
                    distFr = Math.min(distFr, videoCapabilities.getSupportedFrameRatesFor(distWidth, distHeight).getUpper().intValue());
                    logInfo("after check:");
                    logInfo("areSizeAndRateSupported:" + videoCapabilities.areSizeAndRateSupported(distWidth, distHeight, distFr) + " <" + distWidth + "x" + distHeight + "," + distFr + ">");
                    logInfo("isSizeSupported:" + videoCapabilities.isSizeSupported(distWidth, distHeight) + " <" + distWidth + "x" + distHeight + ">");
                } catch (Exception e){
                    //ignore
                }
            }
        } else {
            logCodecCapabilities(enc, width, height, fr);
        }
        MediaFormat encFmt = MediaFormat.createVideoFormat(enc, distWidth,
                distHeight);
        encFmt.setInteger(MediaFormat.KEY_BIT_RATE, distBitrate);
        encFmt.setInteger(MediaFormat.KEY_FRAME_RATE, distFr);
        encFmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFr);
        if (colorFormat > 0){
            encFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        }
        // This check configures another probe encoder whenever the profile is zero or positive and
        // is listed for the codec.
        if (supportsProfileLevel(enc, profile, level, colorFormat)) {
            encFmt.setInteger("profile", profile);
            if (level > 0) {
                encFmt.setInteger("level", level);
            }
        }
        return encFmt;
    }

    /**
     * Only writes log lines: the first encoder's name and, from Lollipop on, its limits and
     * whether the given size and rate fit. Any error is swallowed.
     */
    private static void logCodecCapabilities(String mime, int width, int height, int fr){
        MediaCodecInfo codecInfo = selectCodec(mime, true);
        if (codecInfo != null){
            try{
                logInfo("codec name:" + codecInfo.getName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(mime).getVideoCapabilities();
                    logInfo("bitrate range:" + videoCapabilities.getBitrateRange().toString());
                    logInfo("supported widths:" + videoCapabilities.getSupportedWidths().toString());
                    logInfo("supported heights:" + videoCapabilities.getSupportedHeights().toString());
                    logInfo("supported frs:" + videoCapabilities.getSupportedFrameRates().toString());
                    logInfo("supported width alignment:" + videoCapabilities.getWidthAlignment());
                    logInfo("supported height alignment:" + videoCapabilities.getHeightAlignment());
                    logInfo("areSizeAndRateSupported:" + videoCapabilities.areSizeAndRateSupported(width, height, fr) + " <" + width + "x" + height + "," + fr + ">");
                    logInfo("isSizeSupported:" + videoCapabilities.isSizeSupported(width, height) + " <" + width + "x" + height + ">");
                }
            } catch (Exception e){
                //ignore
            }
        }
    }

    private static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Values the file does not report become 0, or empty text for the type. Exceptions from
     * setDataSource or from number parsing, other than for the date, reach the caller, while the
     * retriever is still released in finally and errors from release are only logged.
     */
    public static VideoMetaData getVideoMetaData(String src, boolean forceParseTracks) {
        VideoMetaData metaData = new VideoMetaData();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Log.d(TAG, "getVideoMetaData: path = " + src);
        try {
        retriever.setDataSource(src);
        String type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String frameRate = "";
        String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        // Keeps the part after the slash, so video/mp4 becomes mp4.
        metaData.type = TextUtils.isEmpty(type) ? "" : type.split("/")[1];
        metaData.bitrate = TextUtils.isEmpty(bitrate) ? 0 : Integer.parseInt(bitrate);
        metaData.duration = TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        metaData.width = TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width);
        metaData.height = TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height);
        try{
            metaData.date = TextUtils.isEmpty(date) ? 0 : Long.parseLong(date);
        } catch (NumberFormatException e){
            metaData.date = 0;
        }
        if (forceParseTracks){
            MediaExtractor2 mExtractor;
            mExtractor = new MediaExtractor2();
            Track videoTrack;
            try {
                mExtractor.setDataSource(src);
                videoTrack = mExtractor.getVideoTrack();
                // Track values replace the retriever's only when a video track with a sync-sample
                // table was parsed. Otherwise, including after a ParseException, the retriever's
                // bitrate string is kept and fps ends as 0.
                if (videoTrack != null && videoTrack.sampleTable.syncSamples != null){
                    bitrate = videoTrack.trackInfo.bitrate + "";
                    // Example: 300 samples over 10,000,000 us gives 300 * 1,000,000 / 10,000,000 =
                    // 30; integer division drops any fraction, and a zero duration leaves fps at
                    // 0.
                    frameRate = videoTrack.trackInfo.durationUs == 0 ? "" : videoTrack.sampleTable.sampleCount * 1000000L / videoTrack.trackInfo.durationUs + "";
                }
            } catch (MediaExtractor2.ParseException e) {
                e.printStackTrace();
            }

            // The bitrate is parsed again here so that a track bitrate, when found, overwrites the
            // value set from the retriever.
            metaData.bitrate = (TextUtils.isEmpty(bitrate) ? 0 : Integer.parseInt(bitrate));
            metaData.fps = (TextUtils.isEmpty(frameRate) ? 0 : Integer.parseInt(frameRate));
        }
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        return metaData;
    }

    /**
     * Plain holder filled by getVideoMetaData. Numeric fields stay 0 when a value is missing, and
     * fps is set only on a forced track parse.
     */
    public static class VideoMetaData {
        public String type; // Subtype of the MIME type, e.g. mp4
        public int bitrate;   // Bitrate in bit/s
        public int duration;   // Duration in ms
        public int width;   // Width
        public int height;   // Height
        public int fps;   // Frame rate
        /**
         * Retriever date text parsed as a long, or 0 when it is missing or not a number.
         */
        public long date;


        @Override
        public String toString() {
            return "VideoMetaData{" +
                    "type='" + type + '\'' +
                    ", bitrate=" + bitrate +
                    ", duration=" + duration +
                    ", width=" + width +
                    ", height=" + height +
                    ", fps=" + fps +
                    ", date=" + date +
                    '}';
        }
    }
}
