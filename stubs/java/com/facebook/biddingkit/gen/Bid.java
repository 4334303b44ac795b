// Stand-in for Facebook BiddingKit (AAR only, not served here): one bid of a bidder.
package com.facebook.biddingkit.gen;

public interface Bid {
    String getBidderName();

    String getPlacementId();

    String getPayload();

    double getPrice();
}
