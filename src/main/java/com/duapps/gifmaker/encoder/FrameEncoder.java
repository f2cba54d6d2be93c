/*
 * Contract for frame-by-frame GIF writers: open a target size and path, add bitmaps with delays,
 * then finish.
 */
package com.duapps.gifmaker.encoder;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

public interface FrameEncoder {

    void prepare();

    void open(int width, int height, String path) throws FileNotFoundException;

    void addFrame(Bitmap bitmap, long delay);

    void finish();
}
