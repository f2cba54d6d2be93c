/*
 * Keeps the picker fragments in step with the pager: each page change clears the old page's
 * selection, refreshes the new page, and makes it the back-press handler.
 */
package com.duapps.gifmaker.mediapicker;

import android.support.v4.view.ViewPager;

import com.duapps.gifmaker.mediapicker.photo.BackPressHandler;
import com.duapps.gifmaker.mediapicker.photo.PickerCallback;
import com.duapps.gifmaker.util.GifReport;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MediaPickerActivity activity;
    int currentPage;

    PageChangeListener(MediaPickerActivity activity) {
        this.activity = activity;
        // Seeded from the pager's shown item, so the first switch clears the page that was
        // actually visible.
        this.currentPage = this.activity.viewPager.getCurrentItem();

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Only landing on page 1 is reported, using the activity's page source.
        if (position == 1) {
            GifReport.folderClick(activity.pageSource);
        }

        ((PickerCallback) activity.fragments.get(currentPage)).onSelectionCleared();
        ((PickerCallback) activity.fragments.get(position)).refreshSelection();
        activity.currentFragment = (BackPressHandler) activity.fragments.get(position);

        currentPage = position;
    }
}
