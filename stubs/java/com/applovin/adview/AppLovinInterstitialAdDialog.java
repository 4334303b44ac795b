// Stand-in for the AppLovin SDK (AAR only, not served here): an interstitial dialog that, shown, displays and hides on
// the main looper.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.AdNetworkStandIn;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void showAndRender(final AppLovinAd ad) {
        AdNetworkStandIn.log("applovin", "show interstitial");
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                displayListener.adHidden(ad);
            }
        });
    }
}
