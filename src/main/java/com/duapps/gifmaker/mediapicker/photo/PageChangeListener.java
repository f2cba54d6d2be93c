/*
 * Keeps a preview pager's highlighted page in step with swipes, notifying the host's page listener
 * first if one is set.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImagePreviewFragment host;

    PageChangeListener(ImagePreviewFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (host.pageListener != null) {
            host.pageListener.onItemSelected(position);
        }

        // Uses the old currentPage to clear the previous highlight, so currentPage must be updated
        // only afterwards.
        host.pager.deselectPage(host.currentPage);
        host.pager.selectPage(position);
        host.currentPage = position;
    }
}
