package com.duapps.gifmaker.autoemoji;

import android.view.View;

class GuidanceClickListener implements View.OnClickListener {

    private final GuidancePopup popup;

    GuidanceClickListener(GuidancePopup popup) {
        this.popup = popup;
    }

    /**
     * A tap anywhere on the hint closes it.
     */
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
