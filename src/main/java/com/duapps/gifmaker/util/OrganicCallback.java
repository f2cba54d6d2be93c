/*
 * Turns IPLLib's organic-user result into an "ipl_org" event of "isorg" or "notorg", queued
 * through IplSender.
 */
package com.duapps.gifmaker.util;

import com.ipl.iplclient.basic.IPLLib;

final class OrganicCallback implements IPLLib.ValueCallback<Boolean> {

    @Override
    public void onValueFetched(Boolean isOrg) {
        onOrganicResult(isOrg);
    }

    public void onOrganicResult(Boolean result) {
        // A null result throws NullPointerException when it is unboxed.
        String event = result ? "isorg" : "notorg";
        IplSender.reportEventAsync("ipl_org", event);
    }
}
