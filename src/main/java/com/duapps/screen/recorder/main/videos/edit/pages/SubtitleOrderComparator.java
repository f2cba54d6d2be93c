/*
 * Orders subtitle items by start time, earliest first, for the sort in
 * TextTabPage.getSubtitleInfos.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;

import java.util.Comparator;

class SubtitleOrderComparator implements Comparator {
    final TextTabPage page;

    SubtitleOrderComparator(TextTabPage page) {
        this.page = page;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((VideoEditInfo.SubtitleItem) a, (VideoEditInfo.SubtitleItem) b);
    }

    public int compareItems(VideoEditInfo.SubtitleItem a, VideoEditInfo.SubtitleItem b) {
        // Comparing explicitly avoids narrowing a long difference to int, which could give the
        // wrong sign. Equal starts return 0, so a stable sort keeps insertion order.
        if (a.startTime > b.startTime) {
            return 1;
        } else if (a.startTime < b.startTime) {
            return -1;
        } else {
            return 0;
        }
    }
}
