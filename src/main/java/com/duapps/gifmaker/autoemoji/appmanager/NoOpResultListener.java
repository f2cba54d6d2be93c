package com.duapps.gifmaker.autoemoji.appmanager;

import com.briromex.base.log.Logger;

/**
 * Installed when an app is disabled. Text changes are only logged.
 */
final class NoOpResultListener implements ResultListener {
    @Override
    public void onResult(String result) {
        Logger.info("GeneralGIFKeyboardAppManager", "for not deal with this change,used a empty listener only print log");
        Logger.info("GeneralGIFKeyboardAppManager", "content change to " + result);
    }
}
