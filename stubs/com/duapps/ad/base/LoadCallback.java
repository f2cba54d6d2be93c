/*
 * Stand-in for the per-source load callback of the vendor ad SDK (com.duapps.ad, not served
 * anywhere).
 */
package com.duapps.ad.base;

public interface LoadCallback<T> {
    void onStart();

    void onSuccess(int status, T ad);

    void onFail(int status, String message);
}
