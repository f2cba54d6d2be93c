package com.duapps.giffeed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.GifLoader;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Gif tile and detail view. Like a network image view it loads its url through a GifLoader when the
 * url is set or on layout, never twice for the same url, and drops the load and the gif when it
 * leaves the window.
 */
public class CustomNetworkGifImageView extends ImageView {

    /**
     * Told when the gif is decoded (with its bytes) or fails to load.
     */
    public interface ResponseObserver {
        void onLoadSuccess(byte[] data);

        void onLoadFailed();
    }

    /** Image shown while there is no gif, 0 for none. */
    int defaultResId;
    /** Image shown when the load fails, 0 for none. */
    int errorResId;
    /** Fade-in of a downloaded gif in ms, 0 for none. */
    int fadeDuration;
    ResponseObserver responseObserver;
    GifDrawable gifDrawable;

    private String url;
    private GifLoader gifLoader;
    /** Url of the load started last; null when nothing is loaded or loading. */
    private String loadedUrl;
    private Request<byte[]> request;
    private boolean isLargeGifPic;
    private long loadStartTime;

    public CustomNetworkGifImageView(Context context) {
        super(context);
    }

    public CustomNetworkGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        this.responseObserver = observer;
    }

    /**
     * Picks the load-time stat: large for the detail gif, small for tiles.
     */
    public void setIsLargeGifPic(boolean isLarge) {
        this.isLargeGifPic = isLarge;
    }

    public void setGifUrl(String url, GifLoader loader) {
        this.url = url;
        this.gifLoader = loader;
        loadGifIfNecessary(false);
    }

    /**
     * isInLayoutPass makes a cache hit show on the next message instead of inside layout.
     */
    private void loadGifIfNecessary(boolean isInLayoutPass) {
        if (gifLoader == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            cancelLoad();
            showDefaultImage();
            return;
        }
        if (url.equals(loadedUrl)) {
            return;
        }
        if (loadedUrl != null) {
            cancelLoad();
            showDefaultImage();
        }
        loadedUrl = url;
        loadStartTime = System.currentTimeMillis();
        request = gifLoader.get(url, new GifLoadListener(this, isInLayoutPass));
    }

    /**
     * Called by GifLoadListener once the gif is shown; logs the time since the load started.
     */
    void onImageLoaded() {
        request = null;
        long time = System.currentTimeMillis() - loadStartTime;
        if (isLargeGifPic) {
            GifStats.logLoadTimeLarge(getContext().getApplicationContext(), time);
        } else {
            GifStats.logLoadTimeSmall(getContext().getApplicationContext(), time);
        }
    }

    private void cancelLoad() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        loadedUrl = null;
    }

    private void showDefaultImage() {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
        gifDrawable = null;
    }

    public void startGif() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).start();
        }
    }

    public void stopGif() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadGifIfNecessary(true);
    }

    /**
     * Public, as LoopPlayGridGifView passes its own detach on to its tiles.
     */
    @Override
    public void onDetachedFromWindow() {
        if (loadedUrl != null) {
            cancelLoad();
            setImageDrawable(null);
            gifDrawable = null;
        }
        super.onDetachedFromWindow();
    }
}
