/*
 * Connects muxer events back to the owning GifEncoder2. Progress is passed on to its listener.
 * Saving, abort and error each count down the latch that awaitFinish blocks on. Abort and error
 * skip the base class handlers and only log, so they never reach its fatal calls. onReady releases
 * the muxer.
 */
package com.duapps.gifmaker.encoder2;

import com.briromex.base.log.Logger;

class EncoderCallbacks extends LoggingEncoderListener {
    final GifEncoder2 encoder;

    EncoderCallbacks(GifEncoder2 encoder, String tag) {
        super(tag);
        this.encoder = encoder;
    }

    @Override
    public void onProgress(long duration, boolean isVideo) {
        super.onProgress(duration, isVideo);
        // setListener must have been called before the muxer reports progress, since the listener
        // is called without a null check.
        encoder.listener.onTimeUpdate(duration, isVideo);
    }

    @Override
    public void onSaved(String path, long duration) {
        super.onSaved(path, duration);
        encoder.finished.countDown();
    }

    @Override
    public void onReady() {
        super.onReady();
        encoder.muxer.release();
    }

    @Override
    public void onAborted() {
        Logger.error("Encoder", "on cancelled!need log context to find out problem.");
        encoder.finished.countDown();
    }

    @Override
    public void onError(Exception ex) {
        Logger.error("Encoder", "error!need log context to find out problem.");
        Logger.logException("Encoder", ex);
        encoder.finished.countDown();
    }
}
