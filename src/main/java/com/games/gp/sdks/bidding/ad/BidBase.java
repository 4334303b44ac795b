package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.bidders.Bidder;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.ad.models.PushItem;

/**
 * Per-channel adapter. load takes an optional bid payload, and createdBid returns null for
 * waterfall-only channels.
 */
public abstract class BidBase {
    public BidBase(PushItem item) {
        pushItem = item;
    }

    private PushItem pushItem;
    public abstract void load(PushItem item, String bid, Action<Boolean> callback);

    public abstract Bidder createdBid();
}
