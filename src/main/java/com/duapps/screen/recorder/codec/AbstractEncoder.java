/*
 * Base encoder lifecycle plus listener dispatch. Subclasses call the package-private notify
 * methods, which read the current listener and optional Handler under a private lock. Each then
 * either invokes the listener directly on the calling thread or posts one of the notifier
 * Runnables to the Handler's looper. setListenerWithHandler replaces the listener and handler
 * together. finish() runs releaseResources() first and only then marks the encoder finished and
 * wakes threads waiting on the instance monitor. The lifecycle methods do nothing here except
 * prepare, which clears the finished flag, and stop, which finishes.
 */
package com.duapps.screen.recorder.codec;

import android.media.MediaFormat;
import android.os.Handler;

import com.duapps.screen.recorder.codec2.MediaBuffer;

public abstract class AbstractEncoder {

    /**
     * Set by finish() under the instance monitor and cleared by prepare(); nothing in this class
     * reads it.
     */
    private boolean finished = false;

    /**
     * Guards only the listener and handler fields, separate from the instance monitor used by
     * finish().
     */
    private final Object lock = new Object();

    private EncoderListener encoder;

    /**
     * Package-private so subclasses in this package can store the index returned by the listener's
     * onTrackAdded.
     */
    int trackIndex;
    
    /**
     * Null means callbacks run synchronously on whichever thread calls a notify method.
     */
    private Handler handler = null;

    public boolean prepare() {
        finished = false;
        return true;
    }

    public void start() {
    }

    public void stop() {
        finish();
    }

    public void pause() {
    }
    
    public void suspend(){
        
    }
    
    public void resume() {

    }

    public int getTrackIndex() {
        return trackIndex;
    }

    protected final void finish() {
        // Resources are released before the flag is set, so a thread woken by notifyAll already
        // sees a released encoder.
        releaseResources();
        synchronized (this) {
            finished = true;
            notifyAll();
        }
    }

    protected void releaseResources() {

    }

    public void setListener(EncoderListener listener) {
        setListenerWithHandler(listener, null);
    }
    
    /**
     * A handler whose getLooper() returns null is treated as absent, so callbacks fall back to
     * direct invocation instead of being posted.
     */
    public void setListenerWithHandler(EncoderListener listener,Handler handler){
        synchronized (lock) {
            this.encoder = listener;
            if(handler != null && handler.getLooper() != null){
                this.handler = handler;
            }else{
                this.handler = null;
            }
        }
    }

    EncoderListener getEncoder() {
        synchronized (lock) {
            return this.encoder;
        }
    }

    private Handler getHandler() {
        synchronized (lock) {
            return this.handler;
        }
    }

    void notifyStarted() {
        // Listener and handler are fetched through locked getters and then used outside the lock,
        // so the callback never runs while the lock is held.
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new StartedNotifier(this, listener));
            }else{
                listener.onStarted(this, isAudio());
            }
        }
    }

    void notifyStopped() {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new StoppedNotifier(this, listener));
            }else{
                listener.onStopped(this, isAudio());
            }
        }
    }

    void notifyError(Exception error) {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new ErrorNotifier(this, listener, error));
            }else{
                listener.onError(this, isAudio(), error);
            }
        }
    }

    void notifyFormatChanged(MediaFormat format) {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new FormatNotifier(this, listener, format));
            }else{
                listener.onFormatChanged(this, isAudio(), format);
            }
        }
    }

    /**
     * Only the direct path can return the listener's track index; when a Handler is set the call
     * is posted and 0 is returned at once, and 0 is also returned when there is no listener.
     */
    int notifyTrackAdded(MediaFormat format) {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler == null){
                return listener.onTrackAdded(this, isAudio(), format);
            }else{
                handler.post(new TrackNotifier(this, listener, format));
            }
        }
        return 0;
    }

    /**
     * Returns true whenever a listener exists, even if the frame is only posted; false tells the
     * caller that nothing will take the frame.
     */
    boolean notifyFrame(MediaBuffer frame) {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new FrameNotifier(this, listener, frame));
            }else{
                listener.onFrame(this, isAudio(), frame);
            }
            return true;
        }
        return false;
    }

    void notifyEos() {
        EncoderListener listener = getEncoder();
        Handler handler = getHandler();
        if (listener != null) {
            if(handler != null){
                handler.post(new EosNotifier(this, listener));
            }else{
                listener.onEos(this, isAudio());
            }
        }
    }

    /**
     * Passed to every callback so one listener can tell audio and video encoders apart.
     */
    public abstract boolean isAudio();

    /**
     * Callbacks arrive either on the thread that called the notify method or on the Handler's
     * looper, depending on setListenerWithHandler.
     */
    public interface EncoderListener {

        void onStarted(AbstractEncoder encoder, boolean audio);

        void onStopped(AbstractEncoder encoder, boolean audio);

        void onError(AbstractEncoder encoder, boolean audio, Exception error);

        void onEos(AbstractEncoder encoder, boolean audio);

        void onFormatChanged(final AbstractEncoder encoder, boolean audio,
                MediaFormat format);

        /**
         * @return The track index.
         */
        int onTrackAdded(final AbstractEncoder encoder, boolean audio,
                MediaFormat format);

        void onFrame(final AbstractEncoder encoder, boolean audio,
                MediaBuffer frame);
    }
}
