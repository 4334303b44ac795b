// Stand-in for Facebook BiddingKit (AAR only, not served here).
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
