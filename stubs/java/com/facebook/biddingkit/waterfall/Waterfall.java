// Stand-in for Facebook BiddingKit (AAR only, not served here): the ordered entries an auction runs over.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface Waterfall {
    void insert(Bid bid);

    void insert(WaterfallEntry entry);

    Iterable<WaterfallEntry> entries();
}
