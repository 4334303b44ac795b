package com.games.gp.sdks.bidding.impl;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * One waterfall entry: a bidder's bid, or a waterfall-only unit (no bid) named by its unit id.
 */
public class WaterfallEntryImpl implements WaterfallEntry {
    private final Bid mBid;
    private final double mCpm;
    private final String mName;

    public WaterfallEntryImpl(Bid bid, double cpm, String name) {
        mBid = bid;
        mCpm = cpm;
        mName = name;
    }

    @Override
    public Bid getBid() {
        return mBid;
    }

    @Override
    public double getCPMCents() {
        return mCpm;
    }

    @Override
    public String getEntryName() {
        return mName;
    }
}
