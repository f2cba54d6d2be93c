/*
 * Decodes a whole GIF through the native simplendkgif library into in-memory bitmaps and per-frame
 * delays, then serves them by index. load takes one native handle from creation to close, and the
 * getters read only the arrays that load filled.
 */
package com.duapps.gifmaker.simplendkgif;

import android.graphics.Bitmap;

public class GifDecoder {
    static {
        System.loadLibrary("simplendkgif");
    }
    private int width = 0;
    private int height = 0;
    private Bitmap[] frames = new Bitmap[0];
    private int[] delays = new int[0];
    private int frameCount;
    private boolean ready = false;

    /**
     * The handle is closed on both branches. A failed load leaves the earlier frames, delays and
     * count untouched.
     */
    public boolean load(String path) {
        long handle = nativeInit();
        boolean success = false;
        if (!nativeLoad(handle, path)) {
            nativeClose(handle);
        } else {
            width = nativeGetWidth(handle);
            height = nativeGetHeight(handle);
            frameCount = nativeGetFrameCount(handle);
            frames = new Bitmap[frameCount];
            delays = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frames[i] = nativeGetFrame(handle, i);
                delays[i] = nativeGetDelay(handle, i);
            }
            nativeClose(handle);
            success = true;
        }
        return success;
    }

    public Bitmap getFrame(int index) {
        // Wraps the index, e.g. with 4 frames index 9 gives frame 1; with no frames it returns
        // null. The index must be non-negative because % keeps the sign.
        return frameCount == 0 ? null : frames[index % frameCount];
    }

    public int getDelay(int index) {
        return frameCount == 0 ? 0 : delays[index % frameCount];
    }

    private native boolean nativeLoad(long object, String path);

    private native long nativeInit();

    private native Bitmap nativeGetFrame(long object, int index);

    private native int nativeGetWidth(long object);

    private native int nativeGetHeight(long object);

    private native int nativeGetFrameCount(long object);

    private native int nativeGetDelay(long object, int index);

    private native void nativeClose(long object);
}
