/*
 * Builds GIF pages for the preview pager. A holder shows either a still image decoded with
 * BitmapDrawable under a play button or, when autoPlay is set, the animated GIF loaded through
 * GifLoadTask. The play button switches a still page to animation, and taps on the image go to the
 * pager's listener. Leaving the page swaps the animation back to the still image.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.mediapicker.widget.ZoomMatrixImageView;
import com.duappsi.gif.emoji.gifmaster.R;

public class GifPreviewCreator implements PreviewCreator {

    @Override
    public PreviewHolder createHolder(ViewGroup parent, String path, View.OnClickListener listener, boolean firstLoad) {
        return new GifPreviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preview_gif_pager_item, parent, false), path, listener, firstLoad);
    }

    /**
     * Decodes the file as a static bitmap and sets its target density to the screen's densityDpi,
     * so it is scaled for this display.
     */
    private Drawable loadDrawable(Context context, String path) {
        BitmapDrawable drawable = new BitmapDrawable(path);
        drawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        return drawable;
    }

    void loadInto(ImageView imageView, String path, Context context) {
        loadAsync(path, imageView, context);
    }

    private void loadAsync(String path, ImageView imageView, Context context) {
        DelayedTaskHelper.runOnUiThread(new GifLoadTask(this, path, imageView, context));
    }

    class GifPreviewHolder extends PreviewHolder {
        final Context context;
        final ZoomMatrixImageView imageView;
        final ImageView playButton;
        private final String path;

        public GifPreviewHolder(View itemView, String path, View.OnClickListener listener, boolean autoPlay) {
            super(itemView);
            context = itemView.getContext();

            this.path = path;
            imageView = (ZoomMatrixImageView) itemView.findViewById(R.id.image_view);
            imageView.setZoomType(ZoomMatrixImageView.ZoomType.CENTER_INSIDE);

            playButton = (ImageView) itemView.findViewById(R.id.play_btn);
            playButton.setOnClickListener(new PlayButtonClickListener(this, GifPreviewCreator.this, path));
            imageView.setOnClickListener(new ForwardClickListener(this, GifPreviewCreator.this, listener));

            // autoPlay comes from the pager's firstLoad flag, which is true only for the first
            // page created, so only that page starts animated.
            if (autoPlay) {
                playButton.setVisibility(View.INVISIBLE);
                loadInto(imageView, path, context);
            } else {
                playButton.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(loadDrawable(context, path));
            }
        }

        @Override
        public void onSelected() {
            playButton.setVisibility(View.VISIBLE);
        }

        /**
         * Replacing the drawable drops the animated GIF, so the page shows its still image again
         * until play is pressed.
         */
        @Override
        public void onDeselected() {
            imageView.setImageDrawable(loadDrawable(context, path));
        }
    }
}
