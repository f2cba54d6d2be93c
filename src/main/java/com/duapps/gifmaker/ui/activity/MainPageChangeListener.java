/*
 * Watches the home pager of MainActivity and sends the my-GIFs report when a page is selected; the
 * scroll and scroll-state callbacks have empty bodies.
 */
package com.duapps.gifmaker.ui.activity;

import android.support.v4.view.ViewPager;

import com.duapps.gifmaker.util.GifReport;

/**
 * Page listener for the home pager; only onPageSelected reports anything.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int value) {
        // Only index 1, the second page, is reported; selecting index 0 or any other index sends
        // nothing.
        if (value == 1) {
            GifReport.homepageMyGifs();
        }
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }
}
