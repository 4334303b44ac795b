// Stand-in for the Facebook Audience Network SDK (AAR only, not served here): a load or show error.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
