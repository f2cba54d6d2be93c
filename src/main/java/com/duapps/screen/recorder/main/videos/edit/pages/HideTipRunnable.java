/*
 * Hides the trim page's tip view. It relies on ShowTipRunnable having inflated that view first.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.View;

class HideTipRunnable implements Runnable {
    final TrimRangePage page;

    HideTipRunnable(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.tipView.setVisibility(View.GONE);
    }
}
