package com.duapps.giffeed.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.duapps.giffeed.util.DuLog;

/**
 * Listener for one image request; it may answer after the view has been recycled for another URL,
 * so it checks the view's tag first.
 */
class ImageResponseListener implements ImageLoader.ImageListener {

    final GifFeedAdapter adapter;
    final String url;
    final ImageView imageView;

    ImageResponseListener(GifFeedAdapter adapter, String url, ImageView imageView) {
        this.adapter = adapter;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        DuLog.error("GifFeedListAdapter", "onResponse url = " + url);
        String imageUrl = null;
        try {
            // A tag that is not a String throws here, which leaves imageUrl null so the view is
            // cleared.
            imageUrl = (String) imageView.getTag();
        } catch (Exception e) {
            DuLog.error("GifFeedListAdapter", e.getMessage());
        }
        // Only show the bitmap if the view is still tagged with this request's URL; a view now
        // tagged with another URL is left alone, otherwise it is cleared so no stale image remains.
        if (url.equals(imageUrl) && response != null) {
            imageView.setImageBitmap(response.getBitmap());
        } else if (imageUrl == null || url.equals(imageUrl)) {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DuLog.error("GifFeedListAdapter", "onErrorResponse:" + error.getMessage());
    }
}
