/*
 * Receives decoder callbacks for VideoFrameGrabber and turns them into decode states, which wake
 * the thread waiting in grabFrame. Each output frame records its timestamp and pauses the decoder,
 * so a grab decodes up to one output frame. Errors end the wait with state 3, and end of stream
 * ends it with state 0.
 */
package com.duapps.screen.recorder.grab;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.decoder.MediaDecoder;

class GrabListener implements MediaDecoder.Callback {

    final VideoFrameGrabber grabber;

    GrabListener(VideoFrameGrabber grabber) {
        this.grabber = grabber;
    }

    @Override
    public void onStarted(MediaDecoder decoder, boolean isDecoder) {

    }

    @Override
    public void onStopped(MediaDecoder decoder, boolean isDecoder) {

    }

    @Override
    public void onError(MediaDecoder decoder, boolean isDecoder, Exception err) {
        decoder.pause();
        grabber.setDecodeState(3);
    }

    @Override
    public void onInputFormatChanged(MediaDecoder decoder, boolean isDecoder, MediaFormat format) {

    }

    @Override
    public void onOutputFormatChanged(MediaDecoder decoder, boolean isDecoder, MediaFormat format) {

    }

    @Override
    public void onOutputBufferAvailable(MediaDecoder decoder, boolean isDecoder, MediaBuffer buffer) {
        grabber.lastPresentationTime = buffer.timeStampUs;
        buffer.releaseBuffer(true);
        decoder.pause();
        // End-of-stream buffers leave the state unchanged; onEndOfStream sets state 0 instead.
        if ((buffer.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            grabber.setDecodeState(1);
        }
    }

    @Override
    public void onEndOfStream(MediaDecoder decoder, boolean isDecoder) {
        // The decoder is flushed before state 0 is reported, so the grabber wakes with the decoder
        // already emptied.
        decoder.flush();
        grabber.setDecodeState(0);
    }
}
