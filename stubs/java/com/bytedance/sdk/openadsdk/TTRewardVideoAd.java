// Stand-in for the Pangle SDK (AAR only, not served here): a rewarded video that, shown, plays through on the
// main looper (shown, complete and reward or skipped, closed).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdNetworkStandIn;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdNetworkStandIn.log("tt", "show rewarded video " + codeId);
        final boolean skips = AdNetworkStandIn.userSkips;
        final boolean verified = AdNetworkStandIn.rewardVerified;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (skips) {
                    listener.onSkippedVideo();
                } else {
                    listener.onVideoComplete();
                    // The reward amount is always 1 and the name is empty here, whereas Pangle
                    // reports the ad's configured reward.
                    listener.onRewardVerify(verified, 1, "");
                }
                listener.onAdClose();
            }
        });
    }
}
