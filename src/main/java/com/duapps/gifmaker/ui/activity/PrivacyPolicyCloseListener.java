/*
 * Click handler that finishes the privacy-policy activity it holds on any tap, closing that
 * screen.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class PrivacyPolicyCloseListener implements View.OnClickListener {
    final DuPrivacyPolicyActivity activity;

    PrivacyPolicyCloseListener(DuPrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
