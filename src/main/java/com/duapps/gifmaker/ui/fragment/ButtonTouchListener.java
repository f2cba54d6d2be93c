/*
 * Dims a pressed button to 80% opacity and restores full opacity on release or cancel. Returning
 * false leaves the event unconsumed, so the view's click listener still fires.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
    final MainFunctionFragment fragment;

    ButtonTouchListener(MainFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.8f);
        else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setAlpha(1.0f);

        return false;
    }
}
