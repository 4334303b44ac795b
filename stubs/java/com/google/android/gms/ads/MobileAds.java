// Stand-in for Google Mobile Ads (AAR only, not served here): initialisation is recorded.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdNetworkStandIn;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        AdNetworkStandIn.log("admob", "initialize " + appId);
    }
}
