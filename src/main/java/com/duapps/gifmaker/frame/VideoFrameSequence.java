/*
 * Reads a video file's first video track with MediaExtractor to learn its upright size, duration
 * and a frame count at 40 ms per frame. The constructor does all the probing and turns failures
 * into IllegalArgumentException after releasing the extractor. getFrame pulls frames on demand
 * through a VideoFrameGrabber created on first use and kept until release, which frees both the
 * extractor and any grabber.
 */
package com.duapps.gifmaker.frame;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.grab.VideoFrameGrabber;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 用于获取视频信息的封装，频繁使用VideoFrameGrabber，消耗比较大，做了一个缓存，只有第一次创建Grabber，然后进行截图，之后创建截图。
 */
public class VideoFrameSequence extends FrameSource {
    private final MediaExtractor extractor;
    private final String path;
    private long durationMs;
    private int frameCount;

    /**
     * Null until the first getFrame; reset to null if opening fails, so the next call tries again.
     */
    private VideoFrameGrabber grabber;

    /**
     * 指定文件的完整路径，必须是可以读取的视频文件
     *
     * @param path
     */
    public VideoFrameSequence(String path) {
        this.path = path;
        this.extractor = new MediaExtractor();
        try {
            this.extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            MediaFormat targetFormat = null;
            // Selects the first track whose MIME type starts with video/.
            for (int i = 0; i < trackCount; i++) {
                targetFormat = extractor.getTrackFormat(i);
                if (targetFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    Logger.debug("VideoImageSequence", "prepare format:" + targetFormat);
                    extractor.selectTrack(i);
                    break;
                }
            }
            if (targetFormat == null) {
                this.extractor.release();
                throw new IllegalArgumentException(String.format(Locale.US, "%s cant be recognized, not format fetched", path));
            }

            // Duration, width and height are all required; if any is missing, the file is
            // rejected.
            if (!targetFormat.containsKey(MediaFormat.KEY_DURATION) || !targetFormat.containsKey(MediaFormat.KEY_WIDTH) || !targetFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                this.extractor.release();
                throw new IllegalArgumentException(String.format(Locale.US, "%s cant be recognized,format broken", path));
            }

            int rotation = 0;
            if (targetFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation = targetFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            if (rotation % 90 != 0) {//如果不能整除90度，认为系统有问题，不进行计算
                Logger.fatal("see rotation " + rotation);
                rotation = 0;
            }
            int width, height;
            // For 90 or 270 degrees the coded sides are swapped: a 1920x1080 stream rotated 90
            // reports width 1080 and height 1920.
            if (rotation % 180 == 0) {
                width = targetFormat.getInteger(MediaFormat.KEY_WIDTH);
                height = targetFormat.getInteger(MediaFormat.KEY_HEIGHT);
            } else {
                height = targetFormat.getInteger(MediaFormat.KEY_WIDTH);
                width = targetFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            setWidth(width);
            setHeight(height);
            // KEY_DURATION is in microseconds, so 3,000,000 becomes 3000 ms.
            durationMs = TimeUnit.MICROSECONDS.toMillis(targetFormat.getLong(MediaFormat.KEY_DURATION));
            // 3000 ms gives 75 frames; any remainder under 40 ms is dropped.
            frameCount = (int) (durationMs / 40);//按每帧40毫秒计算
        } catch (IOException e) {
            Logger.errorWithCause("VideoImageSequence", "error on open media file", e);
            // Releasing before rethrowing means a failed constructor leaves no extractor open.
            this.extractor.release();
            throw new IllegalArgumentException("cant open file " + path + " with info:" + e.getMessage());
        }
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void release() {
        // The extractor is always released, the grabber only if getFrame created it.
        extractor.release();
        if (grabber != null) {
            grabber.release();
        }
    }

    @Override
    public Frame getFrame(long atMs, boolean accurate) {
        Logger.fatal("should not call this method in product");
        Frame frame = null;
        // Out-of-range times are only logged; the request still goes to the grabber.
        if (atMs < 0 || atMs > durationMs) {
            Logger.fatal("get time millis error");
        }
        if (grabber == null) {
            grabber = new VideoFrameGrabber();
            try {
                grabber.setDataSource(path);
            } catch (IOException e) {
                Logger.logException("VideoImageSequence", e);
                Logger.fatal("open grabber failed");
                grabber.release();
                grabber = null;
                return frame;
            }
        }
        Logger.info("VideoImageSequence", "get frame at " + TimeUnit.MILLISECONDS.toMicros(atMs) + "of " + durationMs * 1000);
        Bitmap bitmap = grabber.getThumbnailAt(atMs, accurate);
        if (bitmap != null) {
            frame = new Frame();
            // Copied into an immutable ARGB_8888 bitmap so the grabber's bitmap can be recycled at
            // once and the caller owns the copy; the duration of 40 matches the per-frame estimate
            // behind frameCount.
            frame.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            frame.setDuration(40);
            bitmap.recycle();
        }
        return frame;
    }
}
