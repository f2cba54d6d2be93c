/*
 * Forwards a cancel tap to the layout's optional listener, then disables the cancel view so it
 * takes no further taps until setVisibility(VISIBLE) enables it again.
 */
package com.duapps.screen.recorder.main.videos.cutting;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CuttingLayout layout;

    CancelClickListener(CuttingLayout cuttingLayout) {
        this.layout = cuttingLayout;
    }

    public void onClick(View view) {
        if(this.layout.cancelListener != null) {
            this.layout.cancelListener.onClick(view);
        }

        this.layout.cancelView.setEnabled(false);
    }
}
