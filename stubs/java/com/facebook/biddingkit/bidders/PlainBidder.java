// Stand-in for Facebook BiddingKit (AAR only, not served here), not a class of its own there: the plain bidder behind
// the AppLovin and Facebook builders: one bid for its placement at a fixed price, its token as the
// payload; a displayed winner is logged.
package com.facebook.biddingkit.bidders;

import android.util.Log;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public class PlainBidder implements Bidder {
    private final String name;
    private final String placementId;
    private final String token;
    private final double price;

    public PlainBidder(String name, String placementId, String token, double price) {
        this.name = name;
        this.placementId = placementId;
        this.token = token;
        this.price = price;
    }

    @Override
    public Bid requestBid() {
        return new Bid() {
            @Override
            public String getBidderName() {
                return name;
            }

            @Override
            public String getPlacementId() {
                return placementId;
            }

            @Override
            public String getPayload() {
                return token;
            }

            @Override
            public double getPrice() {
                return price;
            }
        };
    }

    @Override
    public void notifyDisplayWinner(WaterfallEntry winner) {
        Log.i("BiddingKit", name + " " + placementId + " told winner " + winner.getEntryName());
    }
}
