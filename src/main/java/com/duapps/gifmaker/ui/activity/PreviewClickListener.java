/*
 * Click listener that forwards every click on its view to PreviewActivity.onActionButtonClick,
 * where the action itself is handled.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionButtonClick();
    }
}
