// Stand-in for the Vungle SDK (AAR only, not served here): initialisation, loads and plays answer on the main looper.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;

import standin.AdNetworkStandIn;

/**
 * Initialisation here always succeeds and ignores the load-error switch, whereas the real SDK can
 * fail through InitCallback.onError. The adConfig given to playAd is ignored here, while the real
 * SDK applies its play settings.
 */
public class Vungle {
    private static volatile boolean initialized = false;
    private static final HashSet<String> loaded = new HashSet<>();

    public static void init(String appId, Context context, final InitCallback callback) {
        AdNetworkStandIn.log("vungle", "init " + appId);
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        if (!initialized) {
            AdNetworkStandIn.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new VungleException(VungleException.NOT_INITIALIZED));
                }
            });
            return;
        }
        AdNetworkStandIn.answerLoad(new AdNetworkStandIn.LoadAnswer() {
            @Override
            public void loaded() {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }

            @Override
            public void failed(int error) {
                callback.onError(placementId, new VungleException(error));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded.remove(placementId)) {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                    return;
                }
                callback.onAdStart(placementId);
                if (!skips) {
                    callback.onAdRewarded(placementId);
                }
                callback.onAdEnd(placementId, !skips, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
