/*
 * Forwards encoder time updates to a ProgressListener as a count out of the estimated frame total;
 * audio updates are logged as fatal.
 */
package com.duapps.gifmaker.decode.codec;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder2.GifEncoder2;

class GifFrameListener implements GifEncoder2.EncoderListener {
    final GifFrameDecoder outer;
    final int[] counter;
    final int frameCount;
    final ProgressListener callback;

    GifFrameListener(GifFrameDecoder outer, int[] counter, int frameCount, ProgressListener callback) {
        this.outer = outer;
        this.counter = counter;
        this.frameCount = frameCount;
        this.callback = callback;
    }

    @Override
    public void onTimeUpdate(long time, boolean audio) {
        if (audio) {
            Logger.fatal("cant exist audio");
        }

        // Capped at frameCount - 1: with a total of 52, progress stops at 51 until the decoder
        // itself reports 52 of 52.
        if (counter[0] < frameCount - 1) {
            counter[0]++;
        }
        callback.onProgress(counter[0], frameCount);
    }
}
