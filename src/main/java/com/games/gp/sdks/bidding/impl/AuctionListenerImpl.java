/*
 * Leaves onAuctionCompleted abstract so each caller supplies its own handling of the waterfall an
 * auction produces.
 */
package com.games.gp.sdks.bidding.impl;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.waterfall.Waterfall;

public abstract class AuctionListenerImpl implements AuctionListener {

    @Override
    public abstract void onAuctionCompleted(Waterfall waterfall);
}
