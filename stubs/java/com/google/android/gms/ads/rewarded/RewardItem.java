// Stand-in for Google Mobile Ads (AAR only, not served here): the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
