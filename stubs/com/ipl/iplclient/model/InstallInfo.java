// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): what is known of the
// install. This stand-in has no deep link service and no Google advertising id.
package com.ipl.iplclient.model;

public class InstallInfo {
    private final long installTimeMillis;
    private final String sign;
    private final String lc;
    private final String referrer;
    private final String androidId;

    public InstallInfo(long installTimeMillis, String sign, String lc, String referrer, String androidId) {
        this.installTimeMillis = installTimeMillis;
        this.sign = sign;
        this.lc = lc;
        this.referrer = referrer;
        this.androidId = androidId;
    }

    public long getInstallTimeMillis() {
        return installTimeMillis;
    }

    public String getSign() {
        return sign;
    }

    public String getLc() {
        return lc;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getDeepLink() {
        return null;
    }

    public long getDeepLinkFetchedTime() {
        return 0;
    }

    public int getDeepLinkRetry() {
        return 0;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getGoogleAdvertisingId() {
        return null;
    }
}
