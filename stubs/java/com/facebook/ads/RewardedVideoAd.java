// Stand-in for the Facebook Audience Network SDK (AAR only, not served here): a rewarded video that loads with a bid on the main looper
// and, shown, logs its impression, completes (unless the user skips) and closes there.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworkStandIn;

/**
 * Any bid passed to withBid is dropped and every load follows the shared load-error switch,
 * whereas the real SDK loads the ad that the bid names.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        final Ad ad = this;
        AdNetworkStandIn.answerLoad(new AdNetworkStandIn.LoadAnswer() {
            @Override
            public void loaded() {
                loaded = true;
                listener.onAdLoaded(ad);
            }

            @Override
            public void failed(int error) {
                listener.onError(ad, new AdError(error, "load error " + error));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdNetworkStandIn.log("facebook", "show rewarded video " + placementId);
        final Ad ad = this;
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(ad);
                if (!skips) {
                    listener.onRewardedVideoCompleted();
                }
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid(String bid) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
