/*
 * Applovin adapter. At construction it records the item's unit id and ad format. It loads through
 * the shared ApplovinController, and once it has a bid token it builds an AppLovinBidder for the
 * auction's segment A. BiddingManager must call setToken before createdBid.
 */
package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.applovin.AppLovinBidder;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.applovin.ApplovinController;

public class ApplovinBid extends BidBase {
    private ApplovinController applovinController;
    private String token;
    private AppLovinAdFormat mAppLovinAdFormat;
    /**
     * The token may be null if it was set before the token task finished.
     */
    public void setToken(String bidToken) {
        token = bidToken;
    }

    public ApplovinBid(PushItem item) {
        super(item);
        init(item);
    }
    public void init(PushItem item) {
        applovinController = ApplovinController.getInstance();
        // Only AD and Video map to a format; other types leave mAppLovinAdFormat null.
        if (item.mUnitType == PushType.AD)
            mAppLovinAdFormat = AppLovinAdFormat.INTERSTITIAL;
        else if (item.mUnitType == PushType.Video)
            mAppLovinAdFormat = AppLovinAdFormat.REWARDED_VIDEO;
        mPlacementId = item.mUnitId;
    }

    private String mPlacementId;

    @Override
    public void load(final PushItem item, String bid, final Action<Boolean> callback) {
        loadThrough(applovinController, item, bid, callback);
    }

    @Override
    public Bidder createdBid() {
        // Without a token no bidder is built, and doAuction then adds a null bidder to segment A.
        if (token == null) {
            Logger.d("Can't create bidder because applovin bid token is null");
            return null;
        }

        // Passes the current activity's package name along with the unit id, the format and the
        // token.
        return new AppLovinBidder.Builder(GlobalHelper.getmCurrentActivity().getPackageName(),
                mPlacementId, mAppLovinAdFormat, token).build();

    }
}
