// Stand-in for the AppLovin SDK (AAR only, not served here): a rewarded video that, shown, plays through on the
// main looper (began, reward, ended, hidden), or ends early when the user skips.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

import standin.AdNetworkStandIn;

public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(final AppLovinAd ad, Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener videoListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AdNetworkStandIn.log("applovin", "show rewarded video");
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                videoListener.videoPlaybackBegan(ad);
                if (!skips) {
                    rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                }
                videoListener.videoPlaybackEnded(ad, skips ? 50 : 100, !skips);
                displayListener.adHidden(ad);
            }
        });
    }
}
