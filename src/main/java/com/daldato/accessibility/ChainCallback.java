/*
 * Callback a rule chain uses to report that it finished or failed.
 */
package com.daldato.accessibility;

public interface ChainCallback {

    void onDone();

    void onFailed();
}
