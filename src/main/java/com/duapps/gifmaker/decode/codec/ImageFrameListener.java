/*
 * Counts encoder time updates into the shared counter and reports each as progress out of
 * finalFrameCount; audio updates are logged as fatal.
 */
package com.duapps.gifmaker.decode.codec;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder2.GifEncoder2;

class ImageFrameListener implements GifEncoder2.EncoderListener {
    final ImageSetDecoder outer;
    final int[] counter;
    final ProgressListener callback;
    final int finalFrameCount;

    ImageFrameListener(ImageSetDecoder outer, int[] counter, ProgressListener callback, int finalFrameCount) {
        this.outer = outer;
        this.counter = counter;
        this.callback = callback;
        this.finalFrameCount = finalFrameCount;
    }

    @Override
    public void onTimeUpdate(long presentTimeUs, boolean audio) {
        if (audio) {
            Logger.fatal("cant have audio");
        }
        // Unlike the GIF listener, there is no cap here, so the count follows every update the
        // encoder sends.
        counter[0]++;
        callback.onProgress(counter[0], finalFrameCount);
    }
}
