// Stand-in for the AppLovin SDK (AAR only, not served here): records the privacy flags.
package com.applovin.sdk;

import android.content.Context;

import standin.AdNetworkStandIn;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
        AdNetworkStandIn.log("applovin", "user consent " + consent);
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        AdNetworkStandIn.log("applovin", "age restricted " + restricted);
    }
}
