package com.duapps.gifmaker.mediapicker.photo;

import android.support.v7.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {

    final PhotoPickerFragment fragment;

    ScrollStateListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);

        // The threshold is in pixels per callback, in either direction: dy -45 calls b(), and dy
        // 10 calls c(). The idle state always ends on c().
        if (Math.abs(dy) > 30) {
            fragment.requestManager.b();
        } else {
            fragment.requestManager.c();
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Resume image loading once scrolling stops.
            fragment.requestManager.c();
        }
    }
}
