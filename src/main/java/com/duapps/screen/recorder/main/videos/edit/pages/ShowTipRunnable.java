/*
 * Shows the trim slider guidance tip just under the range seek bar, then asks the page to schedule
 * its hiding.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

class ShowTipRunnable implements Runnable {
    final TrimRangePage page;

    ShowTipRunnable(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // A ViewStub can be inflated only once and leaves the view hierarchy afterwards. For that
        // reason the inflated view and its text view are cached on the page and reused on later
        // runs.
        if (page.tipView == null) {
            ViewStub tipStub = (ViewStub) page.findViewById(R.id.trim_view_tip);
            page.tipView = tipStub.inflate();
            page.tipText = (TextView) page.tipView.findViewById(R.id.durec_guidance_cut_text);
        }
        page.tipText.setText(R.string.dugif_guide_cut_video_slider);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) page.tipView.getLayoutParams();
        // Setting the top margin to the seek bar's bottom edge places the tip just below the bar,
        // and updateViewLayout applies the changed params.
        lp.topMargin = page.rangeSeekBar.getBottom();
        ((ViewGroup) page.tipView.getParent()).updateViewLayout(page.tipView, lp);
        page.scheduleTipHide();
    }
}
