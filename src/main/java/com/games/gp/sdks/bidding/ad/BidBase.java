/*
 * Base for per-channel ad adapters. Each subclass supplies how a unit loads and, for live-bidding
 * channels, a Bidder. The shared loadThrough forwards a controller's load result to the caller,
 * who uses it to decide whether to try the next waterfall entry.
 */
package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.bidders.Bidder;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.share.OnResultListener;

public abstract class BidBase {
    public BidBase(PushItem item) {
        pushItem = item;
    }

    private PushItem pushItem;
    /**
     * bid is the winning bid payload, or empty for waterfall entries; the callback receives true
     * on a successful load.
     */
    public abstract void load(PushItem item, String bid, Action<Boolean> callback);

    /**
     * May return null; only the Facebook and Applovin adapters feed it to the auction.
     */
    public abstract Bidder createdBid();

    /**
     * Loads the item through its channel's controller, hands the result on and clears the item's
     * init callback: the load every channel's adapter does.
     */
    protected void loadThrough(BaseAdController controller, PushItem item, String bid, final Action<Boolean> callback) {
        controller.checkLoadUnit(item, bid, new OnResultListener() {
            @Override
            public void OnResult(boolean value, Object extra) {
                // The caller is told first, so BiddingManager's retry runs even when extra is
                // null.
                callback.onResult(value);
                PushItem it = (PushItem) extra;
                Logger.i("[加载队列] 加载结果: " + it);
                if (it != null) {
                    // The callback is cleared on the item the controller returns in extra, which
                    // need not be the item passed in.
                    it.mInitCallback = null;
                }
            }
        });
    }
}
