/*
 * Click handler that closes the About screen it holds by finishing that activity on any tap.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
