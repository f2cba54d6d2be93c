/*
 * Stand-in for the ad state callback of the vendor ad SDK (com.duapps.ad, not served anywhere):
 * what an ad tells about being shown; InterstitialListener is the one kind.
 */
package com.duapps.ad;

public interface AdStateCallback {
}
