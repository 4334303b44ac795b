// Stand-in for Google Mobile Ads (AAR only, not served here): a rewarded ad that loads on the
// main looper and, shown, opens, rewards (unless the user skips) and closes there.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.AdNetworkStandIn;

/**
 * Rewards a fixed amount of 1, where the real SDK gives the amount set for the ad unit.
 */
public class RewardedAd {
    private final String adUnitId;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        AdNetworkStandIn.answerLoad(new AdNetworkStandIn.LoadAnswer() {
            @Override
            public void loaded() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }

            @Override
            public void failed(int error) {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        loaded = false;
        AdNetworkStandIn.log("admob", "show rewarded " + adUnitId);
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                if (!skips) {
                    callback.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
                callback.onRewardedAdClosed();
            }
        });
    }
}
