/*
 * Adapts one Facebook bidding unit. The constructor turns the unit's type into a bid format and
 * keeps its unit id as the placement. setToken supplies the bid token, and createdBid builds a
 * FacebookBidder from the controller's app id, the placement, the format and the token. The token
 * has to be set before createdBid is called, and loading is handed to loadThrough with
 * FBController.
 */
package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.facebook.FBController;

/**
 * Facebook adapter: builds a real-time bidder from the bid token and loads the chosen placement
 * through FBController.
 */
public class FBBid extends BidBase {
    private String token;
    private FacebookAdBidFormat mFormat;
    private String mPlacementId;

    public FBBid(PushItem item) {
        super(item);
        // Only AD and Video units get a format; any other unit type leaves mFormat null.
        if (item.mUnitType == PushType.AD)
            mFormat = FacebookAdBidFormat.INTERSTITIAL;
        else if (item.mUnitType == PushType.Video)
            mFormat = FacebookAdBidFormat.REWARDED_VIDEO;
        // The unit id is used as the Facebook placement id for the bidder built in createdBid.
        mPlacementId = item.mUnitId;
    }

    public void setToken(String bidToken) {
        token = bidToken;
    }

    @Override
    public void load(final PushItem item, String bid, final Action<Boolean> callback) {
        loadThrough(FBController.getInstance(), item, bid, callback);
    }

    @Override
    public Bidder createdBid() {
        // Without a token no bidder is built, and the caller gets null after the log line.
        if (token == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return null;
        }
        return new FacebookBidder.Builder(FBController.getInstance().getAppId(), mPlacementId, mFormat, token).build();
    }
}
