/*
 * Turns images from an ImageReader surface into Bitmap frames. setSurfaceCallback creates the
 * reader, trying pixel formats in order until one is accepted, and hands its surface to the
 * callback. ImageAvailableHandler then calls acquireFrame on the chosen handler, at the set
 * interval. Each frame is copied out of its image, stripped of row padding and a top crop, redrawn
 * when image and screen orientations differ, and color-corrected for its format. The reader is
 * reached from several threads and is guarded by lock.
 */
package com.duapps.screen.recorder.main.gif;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;
import com.briromex.base.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SurfaceImageCapture {

    /**
     * Receives the surface of each newly created reader, so a producer can render into it.
     */
    public interface SurfaceCallback {
        void onSurfaceReady(Surface surface);
    }

    /**
     * onFrame receives each converted frame; onOutOfMemory is called when building a frame throws
     * OutOfMemoryError.
     */
    public interface FrameCallback {

        void onFrame(Frame frame);

        void onOutOfMemory();
    }

    /**
     * timestampMs is the image's own timestamp, converted from nanoseconds to milliseconds.
     */
    public static class Frame {
        public Bitmap bitmap;
        public long timestampMs;
    }

    private Context context;
    private ImageReader.OnImageAvailableListener imageListener;
    /**
     * Index into formatOptions for the format of the current reader. acquireFrame uses it to pick
     * the bitmap config and color fix, and startReader resumes its search from it.
     */
    private int formatIndex;
    private SurfaceCallback surfaceCallback;
    ImageReader imageReader;
    /**
     * Minimum number of milliseconds between delivered frames; 100 by default.
     */
    int interval;
    FrameCallback frameCallback;
    /**
     * Time at which the last frame became due; 0 makes the throttle restart with the next image.
     */
    long lastFrameTime;
    /**
     * Guards imageReader between the listener's thread and release.
     */
    final Object lock;
    private int width;
    private int height;
    private Handler handler;
    /**
     * Number of rows removed from the top of each frame.
     */
    private int cropTop;
    // Pixel formats tried in order until the ImageReader accepts one; 5 delivers red and blue swapped
    private static int[] formatOptions = {PixelFormat.RGBA_8888, PixelFormat.RGBX_8888, PixelFormat.RGB_565, 5};


    /**
     * release calls this while holding lock, because the listener may be using the reader.
     */
    private void closeReader() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public SurfaceImageCapture(Context context) {
        this.interval = 100;
        this.width = -1;
        this.height = -1;
        this.formatIndex = 0;
        this.imageListener = new ImageAvailableHandler(this);
        this.lock = new Object();
        this.context = context;
    }

    /**
     * Resetting lastFrameTime makes the new interval count from the next image rather than from
     * the old schedule.
     */
    public void setInterval(int intervalMs) {
        this.interval = intervalMs;
        this.lastFrameTime = 0L;
    }

    /**
     * Non-positive sizes are ignored and the previous value or the -1 default is kept; a size only
     * takes effect when a reader is next created.
     */
    public void setSize(int width, int height) {
        if (width > 0 && height > 0 && (width != this.width || height != this.height)) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The handler is given to the reader's listener when the reader is created, so set it before
     * setSurfaceCallback; a null handler means the looper of the thread that creates the reader.
     */
    public void setFrameCallback(FrameCallback callback, Handler handler) {
        this.frameCallback = callback;
        this.handler = handler;
    }

    /**
     * The two 8-bit formats and format 5 map to ARGB_8888; any other format yields null, which
     * acquireFrame logs before returning no frame.
     */
    private static Bitmap.Config toBitmapConfig(int imageFormat) {
        Bitmap.Config config = null;
        switch (imageFormat) {
            case PixelFormat.RGBA_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGBX_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGB_565:
                config = Bitmap.Config.RGB_565;
                break;
            case 5:
                config = Bitmap.Config.ARGB_8888;
                break;
        }
        return config;
    }

    /**
     * Draws the bitmap onto itself through a matrix that swaps the red and blue rows and keeps
     * green and alpha, so a pixel (R=200, G=10, B=30) becomes (R=30, G=10, B=200).
     */
    private static void swapRedBlue(Bitmap bitmap) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.save();
    }

    /**
     * Runs under lock from the image listener. Returns null when there is no reader, no usable
     * format or no image, and the listener then delivers nothing.
     */
    final Frame acquireFrame() {
        Frame frame = null;
        if (imageReader == null) {
            Logger.info("SurfaceImageReader", "image reader is null.");
        } else {
            long t0 = System.currentTimeMillis();
            if (formatIndex >= formatOptions.length) {
                Logger.info("SurfaceImageReader", "mImageFormatIndex is not exist");
            } else {
                int imageFormat = formatOptions[formatIndex];
                Bitmap.Config config = toBitmapConfig(imageFormat);
                if (config == null) {
                    Logger.info("SurfaceImageReader", "getBitmapConfig return null.");
                } else {
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        frame = new Frame();
                        frame.timestampMs = TimeUnit.NANOSECONDS.toMillis(image.getTimestamp());
                        int imageWidth = image.getWidth();
                        int imageHeight = image.getHeight();
                        Logger.info("SurfaceImageReader", image.getCropRect().toString());
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can carry padding, so the bitmap is first made as wide as a full
                        // row: a 1080-pixel image with pixelStride 4 and rowStride 4352 gives a
                        // 1088-wide bitmap.
                        int widthWithPaddings = rowStride / pixelStride;
                        Bitmap bitmap = Bitmap.createBitmap(widthWithPaddings, imageHeight, config);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // The pixels are already copied, so the image is closed at once and one of
                        // the reader's two slots is freed.
                        image.close();
                        // Cut away row padding and the top crop area
                        Bitmap cropped = bitmap;
                        // A new bitmap is cut only when there is row padding or a top crop. It
                        // keeps imageWidth columns and drops cropTop rows, so 1080x1920 with
                        // cropTop 60 gives 1080x1860.
                        if (imageWidth * pixelStride != rowStride || cropTop > 0) {
                            cropped = Bitmap.createBitmap(bitmap, 0, cropTop, imageWidth, imageHeight - this.cropTop);
                        }
                        // Once a cropped copy exists, the uncropped source is recycled to free its
                        // memory early.
                        if (cropped != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        Point screenSize = DeviceUtils.getScreenSize(this.context);
                        Bitmap bitmap2 = cropped;
                        // The product is negative only when screen and image differ in
                        // orientation: a 1920x1080 screen with a 1080x1920 image gives 840 * -840
                        // < 0. The frame is then redrawn by fitToSquare.
                        if ((screenSize.x - screenSize.y) * (imageWidth - imageHeight) < 0) {
                            bitmap2 = fitToSquare(cropped, imageWidth, imageHeight);
                            cropped.recycle();
                        }
                        // RGBX carries no real alpha, so the bitmap is marked opaque; format 5
                        // arrives with red and blue swapped and is corrected here.
                        if (imageFormat == PixelFormat.RGBX_8888) {
                            bitmap2.setHasAlpha(false);
                        } else if (imageFormat == 5) {
                            swapRedBlue(bitmap2);
                        }
                        Logger.info("SurfaceImageReader", "cost " + (System.currentTimeMillis() - t0) + "ms");
                        frame.bitmap = bitmap2;
                    } else {
                        Logger.info("SurfaceImageReader", "image reader is null.");
                    }
                }
            }
        }
        return frame;
    }

    /**
     * Makes a w x h bitmap filled with opaque black. It draws img into the rectangle that
     * computeFitRect returns for an h x w size within w x h, taking the rectangle's values as
     * fractions of w and h and using the same region of img as the source.
     */
    private static Bitmap fitToSquare(Bitmap img, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0xff, 0x0, 0x0, 0x0);
        RectF scaledRect = SizeLimitUtil.computeFitRect(new ImageSize(w, h), new ImageSize(h, w));
        Rect srcRect = new Rect((int) (scaledRect.left * w), (int) (scaledRect.top * h), (int) (scaledRect.right * w), (int) (scaledRect.bottom * h));
        RectF dstRect = new RectF(scaledRect.left * w, scaledRect.top * h, scaledRect.right * w, scaledRect.bottom * h);
        canvas.drawBitmap(img, srcRect, dstRect, null);
        return bitmap;
    }

    /**
     * Taking lock waits for any frame being built, so the reader is not closed in the middle of a
     * read.
     */
    public void release() {
        synchronized (lock) {
            closeReader();
        }
    }

    /**
     * Creates the reader right away, so width, height, handler and frame callback should be set
     * before this call.
     */
    public void setSurfaceCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
        startReader();
    }

    /**
     * Tries formats from formatIndex upward. An UnsupportedOperationException moves on to the next
     * format, and any other exception, such as a rethrown SecurityException, stops the search.
     * formatIndex is updated only when a reader is created.
     */
    private void startReader() {
        for (int index = formatIndex; index < formatOptions.length; index++) {
            try {
                createReader(formatOptions[index]);
                formatIndex = index;
                break;
            } catch (UnsupportedOperationException unsupported) {
                Logger.info("SurfaceImageReader", "UnsupportedOperationException, try next" + unsupported);
            } catch (Exception unknown) {
                Logger.info("SurfaceImageReader", "Exception, exit" + unknown);
                break;
            }
        }
    }

    /**
     * Does nothing if a reader already exists, so a new format or size needs release first.
     * Without a set size it uses the real display size, and the reader holds at most two images.
     */
    private void createReader(int format) {
        int imageWidth;
        int imageHeight;
        if (imageReader == null) {
            try {
                imageWidth = width;
                imageHeight = height;
                if (imageWidth <= 0 || imageHeight <= 0) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
                    imageWidth = metrics.widthPixels;
                    imageHeight = metrics.heightPixels;
                }
                imageReader = ImageReader.newInstance(imageWidth, imageHeight, format, 2);
                imageReader.setOnImageAvailableListener(imageListener, handler);
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceReady(imageReader.getSurface());
                }
            } catch (SecurityException securityException) {
                // A SecurityException closes any partly made reader and is rethrown unchanged,
                // which stops startReader's search.
                Logger.error("SurfaceImageReader", securityException.getMessage());
                release();
                throw securityException;
            } catch (Exception exception) {
                // Any other failure counts as an unsupported format: the reader is closed, and the
                // UnsupportedOperationException makes startReader try the next format.
                Logger.error("SurfaceImageReader", "Invalid image format " + format);
                release();
                throw new UnsupportedOperationException("Invalid image format " + format);
            }
        }
    }

    /**
     * Must be less than the image height, because acquireFrame cuts imageHeight - cropTop rows.
     */
    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }
}
