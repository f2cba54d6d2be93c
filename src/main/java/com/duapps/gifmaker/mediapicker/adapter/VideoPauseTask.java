/*
 * Runnable that VideoPreparedListener posts to pause the video view after its start and seek calls
 * have been made.
 */
package com.duapps.gifmaker.mediapicker.adapter;

class VideoPauseTask implements Runnable {
    final VideoPreparedListener preparedListener;

    VideoPauseTask(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void run() {
        preparedListener.holder.videoView.pause();
    }
}
