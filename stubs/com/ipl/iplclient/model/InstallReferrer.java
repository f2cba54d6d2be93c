// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): the install referrer.
package com.ipl.iplclient.model;

public class InstallReferrer {
    private final String referrer;

    public InstallReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer() {
        return referrer;
    }
}
