// Stand-in for Facebook BiddingKit (AAR only, not served here): builds the AppLovin bidder.
package com.facebook.biddingkit.applovin;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.PlainBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

/**
 * Bids a fixed 2.0, where the real bidder requests a live price.
 */
public class AppLovinBidder {
    public static class Builder {
        private final String placementId;
        private final String token;

        public Builder(String appPackage, String placementId, AppLovinAdFormat format, String token) {
            this.placementId = placementId;
            this.token = token;
        }

        public Bidder build() {
            return new PlainBidder("applovin", placementId, token, 2.0);
        }
    }
}
