// Stand-in for the Facebook Audience Network SDK (AAR only, not served here): an interstitial that loads with a bid on the main looper
// and, shown, displays, logs its impression and is dismissed there.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworkStandIn;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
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
        AdNetworkStandIn.log("facebook", "show interstitial " + placementId);
        final Ad ad = this;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(ad);
                listener.onLoggingImpression(ad);
                listener.onInterstitialDismissed(ad);
            }
        });
        return true;
    }

    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The bid payload is ignored here, unlike Audience Network, which loads the ad that the
         * bid won; AdNetworkStandIn decides the outcome.
         */
        public InterstitialLoadAdConfig withBid(String bid) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
