/*
 * Encodes a list of two or more still images into one MP4 and returns it as a frame source. The
 * output size comes from the first image, with EXIF rotation applied, passed through
 * SizeLimitUtil. Each image is decoded with subsampling, rotated upright and encoded with the
 * default duration or one from an optional FrameDurationProvider. The last image is encoded a
 * second time for 1 ms to close the stream. Progress goes through an ImageFrameListener sharing a
 * one-element counter, and cancel sets a volatile flag checked before each image and after
 * encoding.
 */
package com.duapps.gifmaker.decode.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.Decoder;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder2.GifEncoder2;
import com.duapps.gifmaker.frame.EncodedVideoSource;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.frame.VideoFrameSequence;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ImageSetDecoder implements Decoder {
    private volatile boolean cancelled;
    private long defaultDuration;//毫秒
    /**
     * Per-index durations in milliseconds; while null, every image gets defaultDuration.
     */
    private FrameDurationProvider frameDurations;

    /**
     * 指定默认的帧delay
     *
     * @param defaultDuration
     */
    public ImageSetDecoder(long defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    /**
     * 读取图像的宽与高
     *
     * @param path
     * @return
     */
    private ImageSize readImageSize(String path) {
        // Only bounds are decoded, so no pixel memory is allocated; for 90 or 270 degrees the
        // sides are swapped to the upright size, so a 4000x3000 photo tagged 90 reports 3000x4000.
        int exifRotation = readExifRotation(path);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        ImageSize originSize;
        if (exifRotation % 180 != 0) {
            originSize = new ImageSize(opts.outHeight, opts.outWidth);
        } else {
            originSize = new ImageSize(opts.outWidth, opts.outHeight);
        }
        return originSize;
    }

    /**
     * 将图片集合编码成视频素材
     */
    @Override
    public FrameSource decode(String[] paths, final ProgressListener callback) {
        cancelled = false;
        // This decoder needs at least two paths.
        if (paths.length <= 1) {
            Logger.fatalIllegalArgument("path size should larger then 1" + paths.length);
        }
        // Only the first image fixes the output size; later images are scaled toward it.
        ImageSize originSize = readImageSize(paths[0]);
        int originWidth = originSize.getWidth();
        int originHeight = originSize.getHeight();
        ImageSize imageSize = SizeLimitUtil.limitSize(new ImageSize(originWidth, originHeight));
        if (imageSize.getHeight() < 10 || imageSize.getWidth() < 10) {
            throw new IllegalArgumentException(String.format(Locale.US, "input file size error!%d %d to %d %d",
                    originWidth, originHeight, imageSize.getWidth(), imageSize.getHeight()));
        }
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        String path = FileUtils.getPermanentDir() + "/" + System.currentTimeMillis() + ".mp4";
        GifEncoder2 encoder = new GifEncoder2(width, height, path);

        // Progress total at 25 frames per second: 5 images at 200 ms give 200 * 5 * 25 / 1000 =
        // 25.
        int frameCount = (int) (defaultDuration * paths.length * 25 / 1000);
        // With a provider the durations are summed instead: 300 + 500 + 200 ms gives 1000 * 25 /
        // 1000 = 25.
        if (frameDurations != null) {
            int frameOffset = 0;
            for (int i = 0; i < paths.length; i++) {
                frameOffset += frameDurations.getFrameDuration(i);
            }
            frameCount = frameOffset * 25 / 1000;
        }
        frameCount++;//包含最后追加的一帧
        final int counter[] = new int[]{0};
        final int finalFrameCount = frameCount;
        encoder.setListener(new ImageFrameListener(this, counter, callback, finalFrameCount));
        try {
            // A prepare failure releases the encoder before rethrowing with the size in the
            // message.
            encoder.prepare();
        } catch (IllegalArgumentException e) {
            Logger.logException("ImageSetDecoder", e);
            encoder.release();
            throw new IllegalArgumentException(String.format(Locale.US, "failed on init codec for size w%d h%d ", width, height), e);
        }
        // Options are reused across images; only inSampleSize changes per image.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        for (int i = 0; i < paths.length; i++) {
            if (cancelled) {
                break;
            }
            String path1 = paths[i];
            ImageSize originSize1 = readImageSize(path1);
            // Ratio of this image's upright size to the output size, truncated: 4000x3000 into
            // 1000x750 gives 4. Values below 1 decode at full size, and BitmapFactory may round
            // the value down to a power of two.
            opts.inSampleSize = (int) (Math.max(originSize1.getWidth() / (float) (width),
                    originSize1.getHeight() / (float) (height)));
            int exifRotation = readExifRotation(path1);
            Bitmap decode = BitmapFactory.decodeFile(path1, opts);
            if (exifRotation != 0) {
                Matrix matrix = new Matrix();
                // Rotates around the centre; createBitmap returns a new bitmap, so the unrotated
                // one is recycled at once to limit memory.
                matrix.postRotate(exifRotation, decode.getWidth() / 2, decode.getHeight() / 2);
                Bitmap dup = Bitmap.createBitmap(decode, 0, 0, decode.getWidth(), decode.getHeight(), matrix, true);
                decode.recycle();
                decode = dup;
            }
            long duration = defaultDuration;
            if (frameDurations != null) {
                duration = frameDurations.getFrameDuration(i);
            }
            encoder.encodeFrame(decode, duration);
            // The last image is kept for the closing frame; every other bitmap is freed right
            // after encoding.
            if (i == paths.length - 1) {
                bitmap = decode;
            } else {
                decode.recycle();
            }
        }
        // If cancelled before the last image, bitmap stays null and no closing frame is written.
        if (bitmap != null) {
            encoder.encodeFrame(bitmap, 1);//添加最后一帧
            bitmap.recycle();
        }
        // All queued frames must be written before release, and only then is the file opened.
        encoder.awaitFinish();
        encoder.release();
        VideoFrameSequence frameSequences = null;
        try {
            // A file that cannot be parsed is deleted before the exception propagates.
            frameSequences = new EncodedVideoSource(path);
        } catch (IllegalArgumentException e) {
            Logger.errorWithCause("ImageSetDecoder", "bad encoded file", e);
            new File(path).delete();
            throw e;
        }
        if (cancelled) {
            // Releasing the EncodedVideoSource deletes the cancelled output, and null is returned.
            frameSequences.release();
            frameSequences = null;
        } else {
            callback.onProgress(finalFrameCount, finalFrameCount);
            frameSequences.setRotation(paths.length);
        }
        return frameSequences;
    }

    /**
     * 读取Exif的旋转时的数值
     *
     * @param path
     * @return
     */
    private int readExifRotation(String path) {
        // Returns 0 for normal, undefined or unreadable orientation; mirrored or transposed tags
        // reach the default branch, are logged as fatal and also give 0.
        int rotation = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                default:
                    Logger.fatal("get exit rotation tag:" + orientation);
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is logged and reported, and the image is treated as
            // unrotated.
            Logger.fatal("cant read exif");
            GifReport.reportError(e, "cant read exif", null);
        }
        return rotation;
    }

    @Override
    public void cancel() {
        // Only sets the flag; decode finishes its current image before noticing it.
        cancelled = true;
    }

    /**
     * 单帧图像对应持续时间的提供者。如果不提供时，使用固定的默认值
     */
    public interface FrameDurationProvider {
        /**
         * 获取指定索引的帧的持续时间(毫秒单位)
         *
         * @param index
         * @return
         */
        long getFrameDuration(int index);
    }
}
