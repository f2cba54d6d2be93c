/*
 * Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not on the class path):
 * called members only.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
