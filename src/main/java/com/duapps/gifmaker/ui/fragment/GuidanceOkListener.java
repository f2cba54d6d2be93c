package com.duapps.gifmaker.ui.fragment;

import android.view.View;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;

/**
 * Confirms the keyboard guide. The report is sent before finish so it is not lost when the
 * activity closes.
 */
class GuidanceOkListener implements View.OnClickListener {
    final GIFKeyboardGuidanceActivity activity;

    GuidanceOkListener(GIFKeyboardGuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StatsReporter.reportGuideOk();
        activity.finish();
    }
}
