/*
 * Turns one GIF file into an MP4 in the permanent directory and wraps it as a frame source. decode
 * reads size and frame data with the droidsonroids decoder and limits the size. It then prepares a
 * GifEncoder2, feeds it every GIF frame with that frame's delay, waits for the encoder and opens
 * the result as an EncodedVideoSource. Progress flows from the encoder through a GifFrameListener
 * that shares a one-element counter array. cancel only sets a volatile flag, which decode checks
 * between frames and again at the end, where a cancelled result is released and null returned.
 */
package com.duapps.gifmaker.decode.codec;

import android.graphics.Bitmap;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.Decoder;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder2.GifEncoder2;
import com.duapps.gifmaker.frame.EncodedVideoSource;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.frame.VideoFrameSequence;
import com.duapps.gifmaker.simplendkgif.GifDecoder;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import pl.droidsonroids.gif.InputSource;

/**
 * gif到内部视频流的转化器。
 */
public class GifFrameDecoder implements Decoder {
    /**
     * Written by cancel from another thread and read inside decode's loop; volatile makes the
     * write visible without locking.
     */
    private volatile boolean cancelled;

    @Override
    public FrameSource decode(String[] paths, final ProgressListener callback) {
        // Cleared first so a cancel left over from an earlier run does not abort this one.
        cancelled = false;
        if (paths.length != 1) {
            Logger.fatalIllegalArgument("path size not 1, real is" + paths.length);
        }
        // Opened once for both metadata and frame rendering, and recycled on each exit path that
        // follows.
        pl.droidsonroids.gif.GifDecoder gifInfo;//判断是否单帧gif
        try {
            gifInfo = new pl.droidsonroids.gif.GifDecoder(new InputSource.FileSource(paths[0]));
        } catch (IOException e) {
            Logger.errorWithCause("GIFDecoder", "cant read gif file " + paths[0], e);
            Logger.logException("GIFDecoder", e);
            throw new IllegalArgumentException(e);
        }

        int originWidth = gifInfo.getWidth();
        int originHeight = gifInfo.getHeight();
        // Both sides must stay at least 10 pixels after limiting, or the file is rejected before
        // any encoder is created.
        ImageSize imageSize = SizeLimitUtil.limitSize(new ImageSize(originWidth, originHeight));
        if (imageSize.getHeight() < 10 || imageSize.getWidth() < 10) {
            gifInfo.recycle();
            throw new IllegalArgumentException(String.format(Locale.US, "input file size error!%d %d to %d %d",
                    originWidth, originHeight, imageSize.getWidth(), imageSize.getHeight()));
        }
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        // Progress total estimated at 25 frames per second plus two: a GIF lasting 2000 ms gives
        // 2000 * 25 / 1000 + 2 = 52.
        int frameCount = (int) (gifInfo.getDuration() * 25 / 1000) + 2;
        //创建视频编码器
        String path = FileUtils.getPermanentDir() + "/" + System.currentTimeMillis() + ".mp4";
        GifEncoder2 encoder = new GifEncoder2(width, height, path);
        // An array so the listener can raise the count the decoder created.
        final int counter[] = new int[]{0};
        encoder.setListener(new GifFrameListener(this, counter, frameCount, callback));

        try {
            // A prepare failure releases the encoder and the GIF handle before rethrowing with the
            // size in the message.
            encoder.prepare();
        } catch (IllegalArgumentException e) {
            Logger.logException("GIFDecoder", e);
            encoder.release();
            gifInfo.recycle();
            throw new IllegalArgumentException(String.format(Locale.US, "failed on init codec for size w%d h%d ", width, height), e);
        }
        int fc = gifInfo.getNumberOfFrames();
        // Single-frame GIFs are read with the simple NDK decoder instead and shown for at least
        // one second: a 100 ms delay becomes 1000 ms, while a 1500 ms delay stays 1500.
        if (fc == 1) {
            GifDecoder gifDecoder = new GifDecoder();
            gifDecoder.load(paths[0]);
            Bitmap bitmap = gifDecoder.getFrame(0);
            // A null bitmap means the frame could not be read; the encoder is drained and released
            // and the half-written file deleted.
            if (bitmap == null) {
                encoder.awaitFinish();
                encoder.release();
                gifInfo.recycle();
                new File(path).delete();
                throw new IllegalArgumentException(String.format(Locale.US, "%s file read error", paths[0]));
            }
            int duration = gifDecoder.getDelay(0);
            encoder.encodeFrame(bitmap, duration > 1000 ? duration : 1000);
            // A second copy lasting 1 ms closes the stream, matching the end frame of the
            // multi-frame path.
            encoder.encodeFrame(bitmap, 1);
        } else {
            // One bitmap at the original GIF size is reused for every frame; seekToFrame draws
            // frame i into it.
            Bitmap bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
            //编码
            for (int i = 0; i < fc; i++) {
                if (cancelled) {
                    break;//取消不管了
                }
                gifInfo.seekToFrame(i, bitmap);
                int duration = gifInfo.getFrameDuration(i);
                encoder.encodeFrame(bitmap, duration);
            }
            encoder.encodeFrame(bitmap, 1);//添加一个结束帧
            bitmap.recycle();
        }
        // Order matters: the encoder must finish writing before release, and only then is the
        // output file inspected.
        gifInfo.recycle();
        encoder.awaitFinish();
        encoder.release();
        VideoFrameSequence frameSequences = null;
        // An empty output file yields null rather than an exception.
        if (FileHelper.getSize(new File(path)) != 0) {
            try {
                frameSequences = new EncodedVideoSource(path);
            } catch (IllegalArgumentException e) {
                Logger.errorWithCause("GIFDecoder", "bad encoded file", e);
                new File(path).delete();
                throw e;
            }
            // A cancelled run still produced a file; releasing the EncodedVideoSource deletes it,
            // and null is returned.
            if (cancelled) {
                frameSequences.release();
                frameSequences = null;
            } else {
                // Completion is reported here because the listener stops one short of the total.
                callback.onProgress(frameCount, frameCount);
                frameSequences.setRotation(fc);
            }
        }
        return frameSequences;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
