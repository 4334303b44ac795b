/*
 * Orders auction entries by CPM for the bidding kit. A bid is wrapped as an entry with its price
 * and bidder name. Each insert finds its place by a linear scan, so entries() yields the list
 * highest CPM first.
 */
package com.games.gp.sdks.bidding.impl;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its entries highest CPM first; an entry joins after those of the same CPM.
 */
public class WaterfallImpl implements Waterfall {
    private final List<WaterfallEntry> mEntries = new ArrayList<>();

    @Override
    public void insert(Bid bid) {
        insert(new WaterfallEntryImpl(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public void insert(WaterfallEntry entry) {
        int index = 0;
        // The >= steps past equal CPMs, so ties keep insertion order; for example, inserting 3.0
        // into [3.0, 1.0] stops at index 1.
        while (index < mEntries.size() && mEntries.get(index).getCPMCents() >= entry.getCPMCents()) {
            index++;
        }
        mEntries.add(index, entry);
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        return mEntries;
    }
}
