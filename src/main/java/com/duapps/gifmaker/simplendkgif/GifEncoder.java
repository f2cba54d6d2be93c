/*
 * Writes a GIF through the native simplendkgif library: open obtains a native handle for the
 * output file, encodeFrame feeds bitmaps to it, and close releases it. A handle value of 0 marks
 * the encoder as closed.
 */
package com.duapps.gifmaker.simplendkgif;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

public class GifEncoder {
    static {
        System.loadLibrary("simplendkgif");
    }
    private long handle = 0;
    private int frameDelay = 1;

    public void open(int width, int height, String path, int quality, int frameRate, int repeat) throws FileNotFoundException {
        // Reopening first releases the current handle, so only one native encoder is held at a
        // time.
        if (0 != handle) {
            close();
        }
        handle = nativeInit(width, height, path, quality, frameRate, repeat);
        if (0 == handle) {
            throw new FileNotFoundException();
        }
    }

    public void close() {
        nativeClose(handle);
        handle = 0;
    }

    public boolean encodeFrame(Bitmap bitmap, long present) {
        // Frames sent before open or after close are refused with false.
        if (0 == handle) {
            return false;
        }
        nativeEncodeFrame(handle, bitmap, present);
        return true;
    }

    private native long nativeInit(int width, int height, String path, int quality, int frameRate, int repeat);

    private native void nativeClose(long object);

    private native boolean nativeEncodeFrame(long object, Bitmap bitmap, long present);
}
