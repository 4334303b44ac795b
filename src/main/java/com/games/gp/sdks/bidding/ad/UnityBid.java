/*
 * Unity adapter that loads units through the shared UnityController and offers no real-time
 * bidder, since createdBid returns null.
 */
package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.bidders.Bidder;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.bidding.unity.UnityController;

/**
 * It enters auctions only as a fixed-ecpm waterfall entry, loaded with an empty bid.
 */
public class UnityBid extends BidBase {
    public UnityBid(PushItem item) {
        super(item);
    }

    @Override
    public void load(final PushItem item, String bid, final Action<Boolean> callback) {
        loadThrough(UnityController.getInstance(), item, bid, callback);
    }

    @Override
    public Bidder createdBid() {
        return null;
    }
}
