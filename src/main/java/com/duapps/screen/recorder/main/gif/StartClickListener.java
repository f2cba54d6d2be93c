/*
 * Reports a start from the float button, tagged window, then runs the same start path as the
 * notification action.
 */
package com.duapps.screen.recorder.main.gif;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class StartClickListener implements View.OnClickListener {
    final GifFloatManager.GifFloatView floatView;

    StartClickListener(GifFloatManager.GifFloatView GifFloatView) {
        floatView = GifFloatView;
    }

    @Override
    public void onClick(View view) {
        GifReport.recordStart("window");
        floatView.onStartClick(view);
    }
}
