package com.duapps.gifmaker.autoemoji;

/**
 * Timer task that closes the popup five seconds after it was shown.
 */
class GuidanceDismissRunnable implements Runnable {
    private final GuidancePopup popup;

    GuidanceDismissRunnable(GuidancePopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
