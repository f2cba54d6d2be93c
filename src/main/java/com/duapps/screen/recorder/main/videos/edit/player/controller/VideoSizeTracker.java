/*
 * Copies each reported surface size into SubtitleController.videoSize, which drawSubtitles checks
 * for a non-zero width and height before drawing.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.player.exo.DuExoGLVideoView;

/**
 * 跟踪视频的大小变化
 */
class VideoSizeTracker implements DuExoGLVideoView.VideoSizeChangedListener {
    final SubtitleController controller;

    VideoSizeTracker(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        controller.videoSize[0] = width;
        controller.videoSize[1] = height;
    }
}
