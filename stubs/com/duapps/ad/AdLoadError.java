/*
 * Stand-in for the load error of the vendor ad SDK (com.duapps.ad, not served anywhere).
 */
package com.duapps.ad;

public class AdLoadError {
    public static final AdLoadError NETWORK_ERROR = new AdLoadError(1000, "Network Error");
    public static final AdLoadError INTERNAL_ERROR = new AdLoadError(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public AdLoadError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
