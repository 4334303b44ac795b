package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.bidding.ad.AdmobBid;
import com.games.gp.sdks.bidding.ad.BidBase;
import com.games.gp.sdks.bidding.ad.UnityBid;
import com.games.gp.sdks.bidding.ad.VungleBid;
import com.games.gp.sdks.bidding.admob.AdmobController;
import com.games.gp.sdks.bidding.applovin.ApplovinController;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.bidding.facebook.FBController;
import com.games.gp.sdks.bidding.tt.TTController;
import com.games.gp.sdks.bidding.unity.UnityController;
import com.games.gp.sdks.bidding.vungle.VungleController;

// 广告渠道
public enum ChannelType {
    admob, facebook, applovin, tt, unity, vungle, Null;

    /**
     * The constant named by a config's channel field, ignoring case; Null when unknown.
     */
    public static ChannelType paresType(String name) {
        for (ChannelType type : values()) {
            if (type != Null && type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Null;
    }

    public String getName() {
        return name();
    }

    /**
     * The network's controller singleton; null for Null.
     */
    public BaseAdController AdController() {
        switch (this) {
            case admob:
                return AdmobController.getInstance();
            case facebook:
                return FBController.getInstance();
            case applovin:
                return ApplovinController.getInstance();
            case tt:
                return TTController.getInstance();
            case unity:
                return UnityController.getInstance();
            case vungle:
                return VungleController.getInstance();
            default:
                return null;
        }
    }

    /**
     * The waterfall adapter of the channels that bid through their ecpm; BiddingManager makes the
     * AppLovin and Facebook bids itself, and tt has none.
     */
    public BidBase Bid(PushItem item) {
        switch (this) {
            case admob:
                return new AdmobBid(item);
            case unity:
                return new UnityBid(item);
            case vungle:
                return new VungleBid(item);
            default:
                return null;
        }
    }
}
