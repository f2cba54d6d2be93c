/*
 * Stops the caption dialog's parent view from intercepting touches on the text field from down
 * until up, so the field receives the whole gesture. Returning false lets the field still handle
 * each event normally.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final CaptionDialog dialog;

    TouchListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
