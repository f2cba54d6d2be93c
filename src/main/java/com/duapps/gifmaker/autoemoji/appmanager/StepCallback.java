package com.duapps.gifmaker.autoemoji.appmanager;

/**
 * Progress of one send: started, then finished or failed with a reason.
 */
public interface StepCallback {
    void onStarted();

    void onFinished();

    void onFailed(String reason);
}
