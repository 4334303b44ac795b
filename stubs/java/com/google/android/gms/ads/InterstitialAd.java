// Stand-in for Google Mobile Ads (AAR only, not served here): an interstitial that loads on the
// main looper and, shown, opens and closes there.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdNetworkStandIn;

/**
 * Loads even with no ad unit ID set, where the real SDK throws IllegalStateException.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdNetworkStandIn.answerLoad(new AdNetworkStandIn.LoadAnswer() {
            @Override
            public void loaded() {
                loaded = true;
                listener.onAdLoaded();
            }

            @Override
            public void failed(int error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworkStandIn.log("admob", "show interstitial " + adUnitId);
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
