// Stand-in for the Pangle SDK (AAR only, not served here): initialisation and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.AdNetworkStandIn;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        AdNetworkStandIn.log("tt", "init " + config.appId);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
