/*
 * Applies gif download results to one CustomNetworkGifImageView: errors show the view's error
 * image, data is decoded into a GifDrawable, and the view's response observer hears of success or
 * failure. Animated cache hits are deferred through the view's message queue by
 * DisplayGifRunnable.
 */
package com.duapps.giffeed.view;

import com.android.volley.VolleyError;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.GifLoader;

import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * gif文件下载完毕的回调接口
 */
class GifLoadListener implements GifLoader.Listener {

    /**显示gif的视图*/
    final CustomNetworkGifImageView view;
    /**
     * When true, a cache hit is posted rather than decoded inside this callback.
     */
    final boolean animated;

    GifLoadListener(CustomNetworkGifImageView view, boolean animated) {
        this.view = view;
        this.animated = animated;
    }

    @Override
    public void onLoadError(VolleyError error) {
        if (view.errorResId != 0) {
            view.setImageResource(view.errorResId);
        }
        if (view.responseObserver != null) {
            view.responseObserver.onLoadFailed();
        }
    }

    @Override
    public void onLoadComplete(GifLoader.Response response, boolean isCache) {
        // The posted runnable calls back with isCache false, so on that second pass the bytes are
        // decoded and the fade applies.
        if (isCache && animated) {		// 命中缓存时推迟到主线程消息队列中再显示
            view.post(new DisplayGifRunnable(this, response));
        } else {
            if (response.getData() != null) {
                byte[] datas = response.getData();
                GifDrawableBuilder gifFactory = new GifDrawableBuilder();
                try {
                    view.gifDrawable = ((GifDrawableBuilder) gifFactory.from(datas)).build();
                    // The drawable is still set, but stopped, when the load setting forbids
                    // playback.
                    if (!CommonUtils.isImageLoadAllowed(view.getContext())) {
                        view.gifDrawable.stop();
                    }
                    view.setImageDrawable(view.gifDrawable);
                    if (view.responseObserver != null) {
                        view.responseObserver.onLoadSuccess(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view.responseObserver != null) {
                        view.responseObserver.onLoadFailed();
                    }
                }

                // Runs after both the success path and the caught-failure path; only calls with
                // isCache false fade in.
                if (view.fadeDuration > 0 && !isCache) {
                    view.setAlpha(0.0f);
                    view.animate().alpha(1.0f).setDuration(view.fadeDuration);
                }
                view.onImageLoaded();
            } else if (view.defaultResId != 0) {
                view.setImageResource(view.defaultResId);
            }
        }
    }

}
