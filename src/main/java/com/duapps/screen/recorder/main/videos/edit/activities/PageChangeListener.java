/*
 * Keeps the edit tabs in step with the pager: on each page selection it reports the new tab's
 * name, hides the tab shown before, and shows the new one.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.support.v4.view.ViewPager;

import com.duapps.gifmaker.util.GifReport;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final VideoEditActivity activity;
    /**
     * Index of the tab last shown; seeded from the pager at construction so that the first
     * selection hides the correct tab.
     */
    int currentPage;

    PageChangeListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
        this.currentPage = videoEditActivity.viewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        GifReport.editPage(activity.tabs.get(position).getTabName());
        activity.tabs.get(currentPage).onHide();
        activity.tabs.get(position).onShow();
        // Updated last, because the onHide call above needs the old index.
        currentPage = position;
    }
}
