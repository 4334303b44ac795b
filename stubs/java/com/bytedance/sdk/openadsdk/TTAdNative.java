// Stand-in for the Pangle SDK (AAR only, not served here): loads answer on the main looper.
package com.bytedance.sdk.openadsdk;

import standin.AdNetworkStandIn;

public class TTAdNative {
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                Integer error = AdNetworkStandIn.loadError;
                if (error != null) {
                    listener.onError(error, "load error " + error);
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                Integer error = AdNetworkStandIn.loadError;
                if (error != null) {
                    listener.onError(error, "load error " + error);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}
