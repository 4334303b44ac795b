package com.games.gp.sdks.bidding.ad;

import com.facebook.biddingkit.bidders.Bidder;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.bidding.admob.AdmobController;
import com.games.gp.sdks.share.OnResultListener;

public class AdmobBid extends BidBase {

    public AdmobBid(PushItem item) {
        super(item);
    }

    @Override
    public void load(final PushItem item, String bid, final Action<Boolean> callback) {
        AdmobController.getInstance().checkLoadUnit(item, bid, new OnResultListener() {
            @Override
            public void OnResult(boolean value, Object extra) {
                callback.onResult(value);
                PushItem it = (PushItem) extra;
                Logger.i("[加载队列] 加载结果: " + it);
                if (it != null) {
                    it.mInitCallback = null;
                }
            }
        });
    }

    @Override
    public Bidder createdBid() {
        return null;
    }
}
