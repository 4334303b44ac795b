// Stand-in for Google Mobile Ads (AAR only, not served here): rewarded ad load events.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
