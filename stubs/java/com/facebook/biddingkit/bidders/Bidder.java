// Stand-in for Facebook BiddingKit (AAR only, not served here): a real-time bidder.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public interface Bidder {
    Bid requestBid();

    void notifyDisplayWinner(WaterfallEntry winner);
}
