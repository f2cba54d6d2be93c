// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: an animated Drawable whose
// frames come from Glide 3.7.0's pure-Java GIF decoder (the real library's decoder is native).
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable, Runnable {
    private final com.bumptech.glide.gifdecoder.GifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap frame;
    private int frameIndex;
    private int loopCount;
    private int loopsDone;
    private boolean running = true;
    private boolean recycled;

    public GifDrawable(File file) throws IOException {
        this(new InputSource.FileSource(file));
    }

    GifDrawable(InputSource source) throws IOException {
        decoder = GifDecoder.open(source.readBytes());
        loopCount = decoder.getLoopCount();
        frame = GifDecoder.frameAt(decoder, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null && !recycled) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
        if (running && !recycled && decoder.getFrameCount() > 1) {
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getDelay(frameIndex), 10));
        }
    }

    /** Moves to the next frame; counts loops and stops when the loop count is reached (0 = forever). */
    @Override
    public void run() {
        if (!running || recycled) {
            return;
        }
        int next = frameIndex + 1;
        if (next >= decoder.getFrameCount()) {
            next = 0;
            loopsDone++;
            if (loopCount > 0 && loopsDone >= loopCount) {
                running = false;
                return;
            }
        }
        frameIndex = next;
        // Frames are decoded here, on the thread that runs scheduled drawable callbacks, which is
        // usually the main thread, while the library renders frames on its own worker thread.
        Bitmap b = GifDecoder.frameAt(decoder, frameIndex);
        if (b != null) {
            frame = b;
        }
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            loopsDone = 0;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Frees the frames; the drawable shows nothing afterwards. */
    public void recycle() {
        stop();
        recycled = true;
        frame = null;
        decoder.clear();
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // This stub always reports TRANSLUCENT, while the library reports OPAQUE for a GIF without
        // transparency drawn at full alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
