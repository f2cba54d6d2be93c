/*
 * Handler for "splash" items whose handle always returns false, so they are never dispatched;
 * handleAction is still inherited.
 */
package com.daldato.notify.ui.action;

public class SplashHandler extends AbstractNotifyHandler {

    @Override
    public String getType() {
        return "splash";
    }
    @Override
    public boolean handle(String itemId) {
        return false;
    }
}
