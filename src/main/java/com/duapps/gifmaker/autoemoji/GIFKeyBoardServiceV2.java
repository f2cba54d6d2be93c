package com.duapps.gifmaker.autoemoji;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.duapps.gifmaker.autoemoji.appmanager.AppAutomator;

/**
 * Accessibility service that hands every event, and connect and destroy, to the AppAutomator
 * singleton.
 */
public class GIFKeyBoardServiceV2 extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AppAutomator.getInstance().onAccessibilityEvent(event, this);
    }

    @Override
    public void onInterrupt() {
        //do nothing now
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AppAutomator.getInstance().init();
    }

    @Override
    public void onDestroy() {
        // The automator is stopped before the service itself is torn down.
        AppAutomator.getInstance().stop();
        super.onDestroy();
    }
}
