/*
 * Carries one frame from addFrame through a worker's encoder to the flush thread, which writes
 * data in queue order once encoded is set.
 */
package com.duapps.gif.encoder.frame;

import android.graphics.Bitmap;

import com.briromex.base.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameTask {
    public long timestamp;
    public AtomicBoolean encoded = new AtomicBoolean(false);
    public AtomicBoolean discarded = new AtomicBoolean(false);
    public Bitmap bitmap;

    /**
     * Filled by FrameEncoder.encode with the finished frame bytes.
     */
    byte[] data;

    public void writeTo(OutputStream output) {
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            Logger.logException("EncodeTask", e);
            Logger.fatal("write failed here!");
        }
    }

    public void recycle() {
        bitmap.recycle();
        data = new byte[0];
        // Discarded is set before encoded, so when the flush thread checks encoded first it
        // already sees the drop.
        discarded.set(true);
        encoded.set(true);
    }
}
