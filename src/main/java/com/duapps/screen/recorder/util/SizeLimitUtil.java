package com.duapps.screen.recorder.util;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.os.Build;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.codec2.MediaUtil;

import java.io.IOException;

public class SizeLimitUtil {

    /**
     * Two passes keep the aspect ratio. The first caps the longer side at 1024. The second scales
     * the shorter side down to minLimit. With minLimit 480, 2000x1000 becomes 1024x512, then
     * 960x480. Casts truncate toward zero.
     */
    public static ImageSize limitSize(ImageSize src, int minLimit) {
        int maxHeight = 1024;//最大1024；
        int width = src.getWidth();
        int height = src.getHeight();
        int tempMax = Math.max(width, height);
        if (tempMax > maxHeight) {
            if (width > height) {
                float ratio = width / (float) maxHeight;
                width = maxHeight;
                height = (int) (height / ratio);
            } else {
                float ratio = height / (float) maxHeight;
                height = maxHeight;
                width = (int) (width / ratio);
            }
        }
        int tempMin = Math.min(width, height);
        if (tempMin > minLimit) {
            if (width < height) {
                float ratio = width / (float) minLimit;
                width = minLimit;
                height = (int) (height / ratio);
            } else {
                float ratio = height / (float) minLimit;
                height = minLimit;
                width = (int) (width / ratio);
            }
        }
        return new ImageSize(width, height);
    }

    /**
     * Uses a default minLimit of 480.
     */
    public static ImageSize limitSize(ImageSize src) {
        return limitSize(src, 480);
    }

    /**
     * The size a source of the given size is turned into: limitSize with the default 480.
     */
    public static ImageSize getImageSize(ImageSize src) {
        return limitSize(src);
    }

    /**
     * Keeps the aspect ratio and scales the shorter side to resolution (never up). Both sides are
     * made even, as the video encoder needs.
     */
    public static ImageSize fitSize(ImageSize src, int resolution) {
        int width = src.getWidth();
        int height = src.getHeight();
        int shorter = Math.min(width, height);
        if (shorter > resolution && resolution > 0) {
            float ratio = resolution / (float) shorter;
            width = Math.round(width * ratio);
            height = Math.round(height * ratio);
        }
        return new ImageSize(width & ~1, height & ~1);
    }

    /**
     * The centred rect, in normalised 0..1 coordinates of box, that shows all of content with its
     * aspect ratio kept (letterbox). That is the rect cropRect cuts from box for content's ratio.
     */
    public static RectF fitInto(ImageSize box, ImageSize content) {
        return cropRect(box, content);
    }

    public static RectF computeFitRect(ImageSize box, ImageSize content) {
        return fitInto(box, content);
    }

    /**
     * Returns a centred crop in normalised 0..1 coordinates whose aspect ratio matches the target.
     * Example: source 1920x1080 and target 1:1 give a width fraction of 0.5625, so left is 0.21875
     * and right is 0.78125.
     */
    public static RectF cropRect(ImageSize src, ImageSize target) {
        float left = 0, right = 1, top = 0, bottom = 1;
        //对为了输出图像进行裁切的比例
        float tempRatioO =  target.getWidth() / (float) target.getHeight();
        float tempSrcRatio = src.getWidth() / (float) src.getHeight();
        if (tempSrcRatio > tempRatioO) {
            float widthRetio = tempRatioO / tempSrcRatio;
            left = 0.5f - widthRetio / 2;
            right = 0.5f + widthRetio / 2;
        } else {
            float heightRetio = tempSrcRatio / tempRatioO;
            top = 0.5f - heightRetio / 2;
            bottom = 0.5f + heightRetio / 2;
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Below API 21, any non-null size is accepted without querying the codec.
     */
    public static boolean isEncodable(ImageSize size) {
        if (size == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return MediaUtil.isMinSizeBelow(MediaFormat.MIMETYPE_VIDEO_AVC, size.getWidth(), size.getHeight());
        }
        return true;
    }

    /**
     * Pixel count of an image or GIF file, or -1 when it cannot be read.
     */
    public static long getSize(String path) {
        ImageSize size = getImageSize(path);
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return -1;
        }
        return (long) size.getWidth() * size.getHeight();
    }

    /**
     * The decoders refuse sides under 10 px, so anything under 10 x 10 pixels is too small.
     */
    public static boolean isSizeAllowed(long size) {
        return size >= 10 * 10;
    }

    /**
     * Non-GIF bounds are read without decoding pixels, and a failed decode leaves both sides at
     * -1. A GIF that fails to open gives null.
     */
    public static ImageSize getImageSize(String path) {
        ImageSize size;
        if (path.endsWith(".gif")) {
            try {
                pl.droidsonroids.gif.GifDecoder gif = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(path));
                int width = gif.getWidth();
                int height = gif.getHeight();
                gif.recycle();
                size = new ImageSize(width, height);
            } catch (IOException e) {
                size = null;
                Logger.logException("SizeLimitUtil", e);
            }
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            size = new ImageSize(width, height);
        }
        return size;
    }

}
