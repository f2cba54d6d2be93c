package com.duapps.gifmaker.autoemoji;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;

/**
 * Accessibility service that hands every event, and connect and destroy, to the KeyboardAppManager
 * singleton.
 */
public class GIFKeyBoardServiceV2 extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        KeyboardAppManager.getInstance().onAccessibilityEvent(event, this);
    }

    @Override
    public void onInterrupt() {
        //do nothing now
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        KeyboardAppManager.getInstance().onServiceConnected();
    }

    @Override
    public void onDestroy() {
        // The manager is told before the service itself is torn down.
        KeyboardAppManager.getInstance().onServiceDestroyed();
        super.onDestroy();
    }
}
