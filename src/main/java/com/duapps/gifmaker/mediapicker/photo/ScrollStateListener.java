package com.duapps.gifmaker.mediapicker.photo;

import android.support.v7.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {

    final PhotoPickerFragment fragment;

    ScrollStateListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The threshold is in pixels per callback, in either direction: dy -45 pauses loading, and
        // dy 10 resumes it. The idle state always resumes.
        if (Math.abs(dy) > 30) {
            fragment.requestManager.pauseRequests();
        } else {
            fragment.requestManager.resumeRequests();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Resume image loading once scrolling stops.
            fragment.requestManager.resumeRequests();
        }
    }
}
