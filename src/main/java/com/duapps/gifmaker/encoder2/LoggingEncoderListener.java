/*
 * Implements each muxer callback by logging it under the given tag. onAborted and onError also
 * raise Logger.fatal. EncoderCallbacks extends this class: it calls through for progress, save and
 * ready, and overrides abort and error so they only log and release the waiting encoder.
 */
package com.duapps.gifmaker.encoder2;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.muxer.VideoMuxerWrapper.MuxerListener;

import java.util.Locale;

public class LoggingEncoderListener implements MuxerListener {

    private final String tag;


    public LoggingEncoderListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onStarted() {
        Logger.info(tag, "mux onStarted");
    }

    @Override
    public void onSaved(String path, long duration) {
        // Locale.US keeps the number formatting fixed, and the duration is logged in milliseconds.
        Logger.info(tag, String.format(Locale.US, "encode to path %s,length %d ms", path, duration));
    }

    @Override
    public void onAborted() {
        Logger.fatal("should not call onCancelled");
    }

    @Override
    public void onProgress(long duration, boolean isVideo) {
        Logger.info(tag, duration + ":onTimeUpdate");
    }

    @Override
    public void onError(Exception ex) {
        Logger.errorWithCause(tag, "encode to video onError called", ex);
        Logger.fatal("encode onError");
    }

    @Override
    public void onReady() {
        Logger.info(tag, "onReachEOS");
    }
}
