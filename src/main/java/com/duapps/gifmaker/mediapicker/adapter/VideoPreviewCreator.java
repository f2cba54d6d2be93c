/*
 * Builds video pages for the preview pager around a CustomVideoView and wires listeners for play
 * clicks, completion, pause, prepare and touch. Two flags steer them: playing marks the page as
 * current, so prepare and completion may start playback, and autoPlay says the next prepare should
 * keep playing instead of stopping on a frame. Selecting a page reloads the video; deselecting
 * stops it and hides the view.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.mediapicker.widget.CustomVideoView;
import com.duappsi.gif.emoji.gifmaster.R;

public class VideoPreviewCreator implements PreviewCreator {
    @Override
    public PreviewHolder createHolder(ViewGroup parent, String path, View.OnClickListener listener, boolean firstLoad) {
        return new VideoPreviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preview_mp4_pager_item, parent, false), path, listener, firstLoad);
    }

    class VideoPreviewHolder extends PreviewHolder {
        final String path;
        final CustomVideoView videoView;
        final ImageView playButton;
        /**
         * volatile so writes made by select and deselect are visible wherever the prepare and
         * completion callbacks read it.
         */
        volatile boolean playing;
        boolean autoPlay;

        public VideoPreviewHolder(View view, String path, View.OnClickListener listener, boolean autoPlay) {
            super(view);
            this.path = path;
            this.autoPlay = autoPlay;

            videoView = (CustomVideoView) view.findViewById(R.id.video_view);
            playButton = (ImageView) view.findViewById(R.id.play_btn);

            playButton.setVisibility(View.INVISIBLE);
            playButton.setOnClickListener(new VideoPlayClickListener(this, VideoPreviewCreator.this, path));
            videoView.setOnCompletionListener(new VideoCompletionListener(this, VideoPreviewCreator.this));
            videoView.setPlayPauseListener(new VideoPlayPauseListener(this, VideoPreviewCreator.this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this, VideoPreviewCreator.this));
            videoView.setOnTouchListener(new VideoTouchListener(this, VideoPreviewCreator.this, listener));

            playButton.setVisibility(View.INVISIBLE);
            // Only an autoplay page loads its video here; other pages wait for onSelected.
            if (this.autoPlay) {
                playing = true;
                videoView.setVideoPath(this.path);
                videoView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSelected() {
            playing = true;
            Logger.info("ViewPagerMP4ItemCreator", path + " selected");
            playButton.setVisibility(View.VISIBLE);
            // Loading the path restarts playback; with autoPlay false, the prepare listener stops
            // on a frame near the start under the visible play button.
            videoView.setVideoPath(path);
            videoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeselected() {
            playing = false;
            Logger.info("ViewPagerMP4ItemCreator", path + " deselected");
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        }
    }
}
