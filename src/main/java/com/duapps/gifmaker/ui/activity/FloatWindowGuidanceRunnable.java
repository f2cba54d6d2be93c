/*
 * Task that, when run, asks the guidance activity it holds to validate its activity alias.
 */
package com.duapps.gifmaker.ui.activity;

class FloatWindowGuidanceRunnable implements Runnable {
    final GIFFloatWindowGuidance activity;

    FloatWindowGuidanceRunnable(GIFFloatWindowGuidance activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.validateActivityAlias();
    }
}
