/*
 * Turns touches on the video view into clicks for the pager's listener and fires on each
 * ACTION_UP. Returning true consumes every touch event, so the video view's own onTouchEvent is
 * never called.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final VideoPreviewCreator.VideoPreviewHolder holder;
    final VideoPreviewCreator creator;
    final View.OnClickListener listener;

    VideoTouchListener(VideoPreviewCreator.VideoPreviewHolder holder, VideoPreviewCreator creator, View.OnClickListener listener) {
        this.holder = holder;
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick(v);
        }
        return true;
    }
}
