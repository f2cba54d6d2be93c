/*
 * When a touch on the range seek bar ends, asks the trim page to show its one-time tip and
 * notifies GifReport.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBar;

class RangeInteractionListener implements RangeSeekBar.InteractionListener {
    final TrimRangePage page;

    RangeInteractionListener(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void onTouchEnd() {
        page.showTipOnce();
        GifReport.sliderMove();
    }
}
