/*
 * Handles RangeSeekBarContainer callbacks for the trim page. Neither the side flag nor the edited
 * value is used; each callback only notifies GifReport.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBarContainer;

class RangeContainerListener implements RangeSeekBarContainer.ContainerListener {
    final TrimRangePage page;

    RangeContainerListener(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void onEditRequested(boolean left) {
        GifReport.sliderClick();
    }

    @Override
    public void onValueEdited(boolean left, int value) {
        GifReport.adjustTimeOk();
    }
}
