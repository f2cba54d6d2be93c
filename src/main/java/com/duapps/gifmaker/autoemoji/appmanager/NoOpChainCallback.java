package com.duapps.gifmaker.autoemoji.appmanager;

import com.daldato.accessibility.ChainCallback;

/**
 * Chain callback for the dispatcher. Completion and failure are ignored.
 */
class NoOpChainCallback implements ChainCallback {
    private final BaseAppManager manager;

    NoOpChainCallback(BaseAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onFailed() {

    }
}
