/*
 * Encodes a GIF by sampling a FrameSource at a fixed fps: the first frame's bitmap sets the output
 * size, then frames are fetched at i*delay ms and added with that delay. For example, fps 10 and a
 * 2000 ms source give 10*2000/1000+1 = 21 frames at 0, 100, ..., 2000 ms, each shown 100 ms.
 */
package com.duapps.gifmaker.decode.impl.gif;

import android.graphics.Bitmap;

import com.duapps.gifmaker.decode.DecodeCallback;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.briromex.base.log.Logger;

import java.io.FileNotFoundException;

/**
 * gif 帧序列编码器
 */
public class GifSequenceEncoder implements DecodeCallback {
    private final int fps;

    public GifSequenceEncoder(int fps) {
        this.fps = fps;
    }

    @Override
    public void onDecoded(FrameSource frameSource, String path, ProgressListener listener) {
        int duration = 0; // in milliseconds
        int frameCount = (int) (fps * frameSource.getDuration() / 1000) + 1;
        FrameEncoder encoder = new BasicEncoder();
        Bitmap sizeBitmap  = frameSource.getFrame(0, true).getBitmap();
        try {
            encoder.open(sizeBitmap.getWidth(), sizeBitmap.getHeight(), path);
        } catch (FileNotFoundException e) {
            Logger.errorWithCause("gif_encoder", "no file", e);
            return;
        }
        // The extra 100 steps keep progress short of full during the loop; it reaches full only
        // after finish.
        int totalProgress = frameCount + 100;
        // Truncated: fps 30 gives 33 ms, so a 1000 ms source yields 31 frames at 0, 33, ..., 990
        // ms.
        int delay = (int) (1000f / fps);
        for (int i = 0; i < frameCount; i++) {
            listener.onProgress(i, totalProgress);
            duration = i * delay;
            Bitmap bitmap = frameSource.getFrame(duration, true).getBitmap();
            encoder.addFrame(bitmap, delay);
            bitmap.recycle();
        }
        encoder.finish();
        listener.onProgress(totalProgress, totalProgress);
    }
}
