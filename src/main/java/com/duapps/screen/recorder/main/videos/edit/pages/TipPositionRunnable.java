/*
 * Posted on the tip text so it runs after layout. It moves the tip view just below the cut info
 * bar by setting its top margin to the bar's bottom, then starts the tip's hide timer.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.ViewGroup;

class TipPositionRunnable implements Runnable {
    final TrimRangePage page;

    TipPositionRunnable(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) page.tipView.getLayoutParams();
        layoutParams.topMargin = page.cutInfoBar.getBottom();
        ViewGroup parent = (ViewGroup) page.tipView.getParent();
        parent.updateViewLayout(page.tipView, layoutParams);
        page.scheduleTipHide();
    }
}
