/*
 * Posted by GeneralPopUpHint; when it runs, it sets the hint to GONE, which also removes it from
 * layout.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;

class HideRunnable implements Runnable {
    final GeneralPopUpHint hint;

    HideRunnable(GeneralPopUpHint hint) {
        this.hint = hint;
    }

    @Override
    public void run() {
        hint.setVisibility(View.GONE);
    }
}
