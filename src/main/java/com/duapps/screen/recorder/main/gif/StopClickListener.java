/*
 * Stops recording when the half view or the recording icon is tapped, reporting the request as
 * window.
 */
package com.duapps.screen.recorder.main.gif;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final GifFloatManager.GifFloatView floatView;

    StopClickListener(GifFloatManager.GifFloatView GifFloatView) {
        floatView = GifFloatView;
    }

    @Override
    public void onClick(View view) {
        floatView.onStopRequest("window");
    }
}
