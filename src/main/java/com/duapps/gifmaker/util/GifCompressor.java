/*
 * Shrinks a GIF file toward a byte limit by decoding each frame, scaling it down and re-encoding
 * it at the smaller size. A file already under the limit is copied unchanged instead. Static
 * per-package limits let callers check whether a file is too large for a target app before
 * compressing. cancel may be called from another thread; compress checks the flag before each
 * frame and deletes the partial output.
 */
package com.duapps.gifmaker.util;

import android.graphics.Bitmap;

import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.screen.recorder.util.FileHelper;
import com.briromex.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDecoder;

public class GifCompressor {

    /**
     * Keyed by Android package name; any package not listed has no limit.
     */
    private static Map<String, Long> sizeLimits = new HashMap<>();

    static {
        sizeLimits.put("com.tencent.mm", 5 * 1024 * 1024L);  // 微信
        sizeLimits.put("com.twitter.android", 5 * 1024 * 1024L);  // twitter
        sizeLimits.put("jp.naver.line.android", 20 * 1024 * 1024L);  // line

    }

    public static boolean exceedsLimit(File file, String pkgName) {
        // Uses >=, so a file exactly at the limit counts as exceeding it; unlisted packages
        // compare against Long.MAX_VALUE.
        return file.length() >= getSizeLimit(pkgName);
    }

    public static long getSizeLimit(String pkgName) {
        return sizeLimits.containsKey(pkgName) ? sizeLimits.get(pkgName) : Long.MAX_VALUE;
    }

    /**
     * Atomic so that a cancel from another thread is seen by the frame loop. It is never reset, so
     * an instance stays cancelled.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Progress is reported as (frames done, total frames). IOExceptions are logged rather than
     * thrown, so a caller sees no error from this method.
     */
    public void compress(File src, File dst, long limit, ProgressListener listener) {
        long srcLength = src.length();
        if (srcLength < limit) {
            Logger.fatalIllegalArgument(srcLength + " less then " + limit);
            try {
                // On this path 100 of 100 is reported only if the copy succeeds.
                copyFile(src, dst);
                listener.onProgress(100, 100);
            } catch (IOException e) {
                Logger.logException("GifCompressTool", e);
            }
            return;
        }

        double srcL = srcLength;
        double ratio = srcL / limit;

        // 按大小比例缩放宽高，并乘以经验修正系数
        float scale = computeScale(ratio);
        // Worked example for a source twice the limit: ratio 2 gives computeScale ≈ 0.759, times
        // sqrt(0.5) ≈ 0.707, so scale ≈ 0.537 and a 400x300 GIF becomes 215x162.
        scale *= (float) Math.sqrt(limit / srcL);

        GifDecoder gifDecoder = null;
        try {
            FrameEncoder encoder = new BasicEncoder(6, 7, 6);
            gifDecoder = new GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(src));
            int w = gifDecoder.getWidth();
            int h = gifDecoder.getHeight();
            int outW = (int) Math.ceil(w * scale);
            int outH = (int) Math.ceil(h * scale);
            encoder.open(outW, outH, dst.getAbsolutePath());
            // One full-size bitmap is reused as the decode target for every frame, while each
            // scaled copy is created and recycled per frame.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            // An early cancel still finishes the opened encoder and removes the output file.
            if (cancelled.get()) {
                bitmap.recycle();
                encoder.finish();
                FileHelper.deleteRecursively(dst);
                return;
            }

            final int frameCount = gifDecoder.getNumberOfFrames();
            for (int i = 0; i < frameCount; i++) {
                if (cancelled.get()) {
                    bitmap.recycle();
                    encoder.finish();
                    FileHelper.deleteRecursively(dst);
                    return;
                }
                // Reported before frame i is encoded, so progress only reaches frameCount after
                // the loop ends.
                listener.onProgress(i, frameCount);
                gifDecoder.seekToFrame(i, bitmap);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outW, outH, false);
                // Each frame keeps its source duration, so playback timing is unchanged.
                encoder.addFrame(scaledBitmap, gifDecoder.getFrameDuration(i));
                scaledBitmap.recycle();
            }

            encoder.finish();
            bitmap.recycle();
            listener.onProgress(frameCount, frameCount);

        } catch (IOException e) {
            Logger.logException("GifCompressTool", e);
        } finally {
            if (gifDecoder != null) {
                // Runs on every exit path, including the cancel returns and a caught IOException.
                gifDecoder.recycle();
            }
        }

    }

    /**
     * For ratio 2: ln 2 ≈ 0.693, and −0.093·0.693 + 0.7458 ≈ 0.681, whose square root is 0.825;
     * times 0.92 this gives ≈ 0.759.
     */
    private float computeScale(double ratio) {

        // 根据压缩比例得到的经验修正系数
        return ((float) Math.sqrt(-0.093f * Math.log(ratio) + 0.7458f)) * 0.92f;
    }

    public void cancel() {
        cancelled.set(true);
    }

    private static void copyFile(File src, File dst) throws IOException {
        FileChannel srcC = null;
        FileChannel dstC = null;
        try {
            srcC = new FileInputStream(src).getChannel();
            dstC = new FileOutputStream(dst).getChannel();
            // Copies the whole source in one call from position 0. The finally block closes both
            // channels even if the transfer throws.
            dstC.transferFrom(srcC, 0, srcC.size());
        } finally {
            if (srcC != null) {
                srcC.close();
            }
            if (dstC != null) {
                dstC.close();
            }
        }
    }
}
