/*
 * Finishes the hosting rating activity whenever its dialog goes away, whether by close button,
 * back key, outside tap or the rate button. It reports a close event only if the rate button did
 * not set rated first.
 */
package com.duapps.screen.recorder.main.rate;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DuRateActivity activity;

    DismissListener(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
        if (!activity.rated) {
            activity.trackDismiss();
        }
    }
}
