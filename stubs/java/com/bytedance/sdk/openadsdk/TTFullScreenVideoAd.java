// Stand-in for the Pangle SDK (AAR only, not served here): a full-screen video that, shown, plays through on the
// main looper (shown, complete or skipped, closed).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdNetworkStandIn;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdNetworkStandIn.log("tt", "show full-screen video " + codeId);
        final boolean skips = AdNetworkStandIn.userSkips;
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (skips) {
                    listener.onSkippedVideo();
                } else {
                    listener.onVideoComplete();
                }
                listener.onAdClose();
            }
        });
    }
}
