/*
 * Draws the subtitle that covers the current playback position in a SubtitleView overlay on the
 * player. Each edit state replaces the subtitle list, creates the view and a position listener on
 * first use, then draws. SubtitleSeekListener redraws on every position change. Drawing waits
 * until PlayerReadyListener has seen a rendered frame and VideoSizeTracker has reported a non-zero
 * size. onRefresh resets the rendered flag and drops the view.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.activities.time.TimeConverter;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.SubtitleView;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

import java.util.List;

/**
 * 字幕的控制
 */
public class SubtitleController extends BaseController {

    private SubtitleView subtitleView;

    /**
     * Cached match for the last position, reused while later positions stay within its start and
     * end times; it is cleared on each new edit state.
     */
    private VideoEditInfo.SubtitleItem currentSubtitle;

    /**
     * Package-visible so the listeners can pass it back into drawSubtitles; it keeps the last list
     * even after subtitles are turned off.
     */
    List<VideoEditInfo.SubtitleItem> subtitles;

    /**
     * Created once and never removed, so the position listener is added to the player only once.
     */
    private SubtitleSeekListener seekListener;

    int[] videoSize = new int[2];

    /**
     * Set by PlayerReadyListener on the first frame and cleared in onRefresh; drawing is skipped
     * while it is false.
     */
    boolean rendered = false;

    public SubtitleController(VideoRenderPlayer player) {
        super(player);

        player.addViewSizeListener(new VideoSizeTracker(this));
        player.addSurfaceListener(new PlayerReadyListener(this));
    }

    @Override
    protected void onUpdate(VideoEditInfo info) {
        if (!enabled) {
            return;
        }
        // Cleared so that the draw below searches the new list instead of reusing an item from the
        // old one.
        currentSubtitle = null;

        VideoEditInfo.SubtitleInfo subtitleInfo = info.subtitleInfo;
        if (subtitleInfo == null || subtitleInfo.subtitleItems == null) {
            if (subtitleView != null) {
                player.removeOverlayView(subtitleView);
                subtitleView = null;
            }
            return;
        }
        subtitles = subtitleInfo.subtitleItems;
        if (subtitleView == null) {
            subtitleView = new SubtitleView(player.getContext());
            player.addOverlayView(subtitleView);
        }

        if (seekListener == null) {
            seekListener = new SubtitleSeekListener(this);
            player.addPositionListener(seekListener);
        }

        // If no frame has rendered yet, this draw is skipped and PlayerReadyListener draws later.
        drawSubtitles(player.getCurrentPosition(), subtitles);
    }

    /**
     * 在当前位置显示字幕
     */
    final void drawSubtitles(int position, List<VideoEditInfo.SubtitleItem> subtitles) {
        if (subtitleView == null) {
            return;
        }
        if (!rendered) {
            Logger.info("SubtitleRender", "draw subtitle before player rendered.");
            return;
        }
        if (videoSize[0] == 0 || videoSize[1] == 0) {
            Logger.info("SubtitleRender", "failed to get video view size.");
            return;
        }

        // Example: with a cached item of 1000..3000, position 2500 keeps it, while position 3500
        // triggers a fresh search.
        if (currentSubtitle == null || position < currentSubtitle.startTime
                || position > currentSubtitle.endTime) {
            currentSubtitle = findSubtitle(position, subtitles);
        }

        // The item's start and end are clamped against the total duration converted through
        // TimeConverter; if the clamped end falls before the clamped start, no item is shown.
        if (currentSubtitle != null && editState != null) {
            long totalTime = player.getDuration();
            totalTime = TimeConverter.convertTime(editState, totalTime);
            long start = TimeConverter.clampTime(editState, currentSubtitle.startTime, totalTime);
            long end = TimeConverter.clampTime(editState, currentSubtitle.endTime, totalTime);
            long duration = end - start;
            if (duration < 0) {
                currentSubtitle = null;
            }
        }
        // Receives null when no subtitle covers the position.
        subtitleView.setItem(currentSubtitle);
    }

    /**
     * Linear scan that returns the first item whose inclusive range holds the position, or null
     * for a null list or no match. Overlapping items resolve to the earlier one in the list.
     */
    private VideoEditInfo.SubtitleItem findSubtitle(int position,
                                                    List<VideoEditInfo.SubtitleItem> subtitles) {
        VideoEditInfo.SubtitleItem item = null;
        if (subtitles == null) {
            return null;
        }
        for (VideoEditInfo.SubtitleItem subtitle : subtitles) {
            if (position >= subtitle.startTime && position <= subtitle.endTime) {
                item = subtitle;
                break;
            }
        }
        return item;
    }

    @Override
    protected void onRefresh() {
        // The listeners stay registered; only the view and the rendered flag are reset, so the
        // next update recreates the view and drawing waits for another first frame.
        super.onRefresh();
        rendered = false;
        if (subtitleView != null) {
            player.removeOverlayView(subtitleView);
            subtitleView = null;
        }
    }
}
