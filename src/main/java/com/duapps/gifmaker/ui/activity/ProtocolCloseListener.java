/*
 * Click handler that finishes the protocol activity it holds on any tap, closing that screen.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class ProtocolCloseListener implements View.OnClickListener {
    final DuProtocolActivity activity;

    ProtocolCloseListener(DuProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
