package com.duapps.gifmaker.autoemoji.appmanager;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Automation for one chat app: watches its input box and sends a GIF file into its chat.
 * isReady is true while a send is in progress.
 */
public interface AppAutomator {
    String getTargetPackage();

    boolean isReady();

    void onAccessibilityEvent(AccessibilityEvent event, AccessibilityService service);

    void start(String keyword, StepCallback callback);

    void stop();

    void reset();

    void onFinish();

    void setResultListener(ResultListener resultListener);

    void setBoundsListener(BoundsCallback boundsListener);

    AccessibilityNodeInfo findTargetNode(AccessibilityEvent event, AccessibilityService service);

    boolean isChatScreen(AccessibilityEvent event, AccessibilityService service);
}
