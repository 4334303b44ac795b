// Stand-in for Facebook BiddingKit (AAR only, not served here): an auction over the bidders of the current A/B segment.
// It asks each of them (null ones skipped) for a bid, inserts every bid into the waterfall it is
// given and hands that waterfall to the listener on the main looper; the displayed winner is passed
// to the same bidders.
package com.facebook.biddingkit.abtesting;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ABAuction {
    private final ABTest abTest;
    private final HashMap<ABTestSegment, List<Bidder>> bidders;

    private ABAuction(Builder builder) {
        abTest = builder.abTest;
        bidders = builder.bidders;
    }

    private List<Bidder> currentBidders() {
        List<Bidder> list = bidders.get(abTest.getCurrent());
        return list == null ? new ArrayList<Bidder>() : list;
    }

    public void startABAuction(final Waterfall waterfall, final AuctionListener listener) {
        for (Bidder bidder : currentBidders()) {
            waterfall.insert(bidder.requestBid());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuctionCompleted(waterfall);
            }
        });
    }

    public void notifyDisplayWinner(WaterfallEntry winner) {
        for (Bidder bidder : currentBidders()) {
            bidder.notifyDisplayWinner(winner);
        }
    }

    public static class Builder {
        private final ABTest abTest;
        private final HashMap<ABTestSegment, List<Bidder>> bidders = new HashMap<>();

        public Builder(ABTest abTest) {
            this.abTest = abTest;
        }

        public Builder addBidder(ABTestSegment segment, Bidder bidder) {
            if (!bidders.containsKey(segment)) {
                bidders.put(segment, new ArrayList<Bidder>());
            }
            if (bidder != null) {
                bidders.get(segment).add(bidder);
            }
            return this;
        }

        public ABAuction build() {
            return new ABAuction(this);
        }
    }
}
