package com.duapps.gifmaker.autoemoji.appmanager;

/**
 * Receives the chat input's text after each change.
 */
public interface ResultListener {
    void onResult(String result);
}
