// Stand-in for Facebook BiddingKit (AAR only, not served here): one entry of a waterfall.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
