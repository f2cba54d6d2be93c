/*
 * Progress listener bound to PreviewActivity; the counts it receives do not change the activity.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.decode.ProgressListener;

class PreviewProgressListener implements ProgressListener{
    final PreviewActivity activity;

    PreviewProgressListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int cur, int all) {

    }

}
