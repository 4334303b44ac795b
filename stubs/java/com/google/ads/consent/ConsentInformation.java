// Stand-in for Google's Consent SDK (not served here): records the consent status it is given.
package com.google.ads.consent;

import android.content.Context;

import standin.AdNetworkStandIn;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        AdNetworkStandIn.log("admob", "consent " + status);
    }
}
