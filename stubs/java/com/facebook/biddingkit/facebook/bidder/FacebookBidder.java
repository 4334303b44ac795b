// Stand-in for Facebook BiddingKit (AAR only, not served here): builds the Facebook bidder.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.PlainBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

/**
 * Bids a fixed 1.8, where the real bidder requests a live price.
 */
public class FacebookBidder {
    public static class Builder {
        private final String placementId;
        private final String token;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String token) {
            this.placementId = placementId;
            this.token = token;
        }

        public Bidder build() {
            return new PlainBidder("facebook", placementId, token, 1.8);
        }
    }
}
