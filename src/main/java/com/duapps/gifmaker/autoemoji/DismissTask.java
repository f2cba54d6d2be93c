/*
 * Runnable that dismisses the given floating window; the static dismiss helper posts it instead of
 * dismissing inline.
 */
package com.duapps.gifmaker.autoemoji;

import com.duapps.screen.recorder.ui.FloatingWindow;

final class DismissTask implements Runnable {

    final FloatingWindow window;

    DismissTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.dismiss();
    }

}
