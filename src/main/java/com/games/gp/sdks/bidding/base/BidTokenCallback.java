package com.games.gp.sdks.bidding.base;

/**
 * 竞价token回调
 */
public interface BidTokenCallback {

    /**
     * 竞价token回调
     * @param applovinBidToken applovin竞价token
     * @param facebookBidToken facebook竞价token
     */
    void onBidTokenReady(String applovinBidToken, String facebookBidToken);

}
