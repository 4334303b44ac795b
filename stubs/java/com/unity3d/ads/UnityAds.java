// Stand-in for Unity Ads (AAR only, not served here): initialisation answers on the main looper; as in the real
// SDK, the placements are not loaded one by one: once initialised each placement is ready (the ones
// asked for before are announced), unless a load error is set; a show plays through there.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;

import standin.AdNetworkStandIn;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, INTERNAL_ERROR
    }

    private static IUnityAdsListener listener;
    private static boolean initialized = false;
    private static final LinkedHashSet<String> asked = new LinkedHashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (AdNetworkStandIn.loadError != null) {
                    listener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "load error " + AdNetworkStandIn.loadError);
                    return;
                }
                for (String placementId : asked.toArray(new String[0])) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return initialized && AdNetworkStandIn.loadError == null;
    }

    public static void show(Context context, final String placementId) {
        AdNetworkStandIn.log("unity", "show " + placementId);
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!isReady(placementId)) {
                    listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, skips ? FinishState.SKIPPED : FinishState.COMPLETED);
            }
        });
    }
}
