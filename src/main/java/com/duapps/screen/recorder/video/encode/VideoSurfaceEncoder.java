/*
 * Video encoder that feeds an AVC codec through an input Surface, which frame producers draw into.
 * createCodec builds the codec and surface with the stored profile and level, then starts it.
 * needsEosSignal sends end-of-stream once, and releaseResources drops the surface before the base
 * class cleans up.
 */
package com.duapps.screen.recorder.video.encode;

import android.view.Surface;

public class VideoSurfaceEncoder extends BaseVideoEncoder {

    protected Surface surface;

    /**
     * Both default to -1, which createSurface passes on to leave the codec's own profile and
     * level.
     */
    private int profile = -1;
    private int level = -1;

    public VideoSurfaceEncoder(int maxWidth, int maxHeight, int videoBitRate, int videoFrameRate,
                               int profile, int level) {
        super(maxWidth, maxHeight, videoBitRate, videoFrameRate);

        this.profile = profile;
        this.level = level;
    }

    @Override
    protected boolean createCodec() {
        log("prepare: ");
        try {
            surface = createSurface("video/avc", profile, level);
            // A null surface means creating or configuring the codec failed inside createSurface.
            if (surface == null) {
                log("prepare error");
                return false;
            }
            // Starting is done only after configure and createInputSurface have succeeded.
            codec.start();
            log("prepare finishing");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("prepare error");
        return false;
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void releaseResources() {
        // The input surface is released before the base class releases the codec.
        if (surface != null) {
            surface.release();
            surface = null;
        }

        super.releaseResources();
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public boolean needsEosSignal() {
        // eosSent makes the signal one-shot; an IllegalStateException from the codec is ignored
        // and the flag is still set, then acquireFrame is called once.
        if (!eosSent) {
            log("sending EOS to encoder");

            if (codec != null) {
                try {
                    codec.signalEndOfInputStream();
                } catch (IllegalStateException ies) {
                    // ignore
                }
            }
            eosSent = true;
            acquireFrame();
        }
        // Always returns true, whether or not a signal was sent on this call.
        return true;
    }

    @Override
    public boolean acquireFrame() {
        return super.acquireFrame();
    }
}
