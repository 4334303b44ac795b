/*
 * Drives the TTAdSdk through the shared controller lifecycle. doInitSDK starts the SDK, and loadAd
 * sends a full-screen video request for AD units or a rewarded video request for Video units. Each
 * successful load caches the ad with setAdView, keyed by type and unit id, before reporting
 * onAdLoaded. isReady and showAd later look the ad up by that same key, so a show works only after
 * a load for that unit has finished. Interaction listeners attached at load time turn show, close,
 * completion and skip events into the base class reporting calls.
 */
package com.games.gp.sdks.bidding.tt;

import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.base.BaseAdController;

public class TTController extends BaseAdController {
    /**
     * Created eagerly. The private constructor makes getInstance the only way to reach it, so
     * every caller works with the same controller.
     */
    private static TTController _instance = new TTController();

    public static TTController getInstance() {
        return _instance;
    }

    private TTController() {
    }

    @Override
    public void loadAd(final PushItem item, String payload) {
        // Unit types other than AD and Video are ignored with no callback, so a caller waiting on
        // a load result gets none.
        switch (item.mUnitType) {
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;
            default:
                break;
        }
    }

    private void createAd(final PushItem item) {
        // Orientation comes from the current activity's screen size at request time. For example,
        // 1920x1080 gives 2 (landscape), while 1080x1920 or a square screen gives 1. The current
        // activity must be non-null here.
        DisplayMetrics dm = GlobalHelper.getmCurrentActivity().getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                // 2 = landscape, 1 = portrait
                .setOrientation(dm.widthPixels > dm.heightPixels ? 2 : 1)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(GlobalHelper.getmCurrentActivity());
        // The load is asynchronous, and the result arrives later through one of these callbacks.
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                printLog(PushType.AD, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Caching before onAdLoaded means that anything reacting to the loaded event can
                // already find the ad through isReady.
                setAdView(PushType.AD, item.mUnitId, ad);
                onAdLoaded(item);
                // The listener is attached when the ad loads, so events for this item are routed
                // even though showing happens later in showInsertAD.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.AD, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // TTController.super is required here. Inside the anonymous listener, a
                        // plain onAdClose(item) would resolve against this listener's own
                        // onAdClose rather than the controller's.
                        TTController.super.onAdClose(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        // For the AD type, reaching the end of the video is what counts as
                        // completion.
                        onAdCompletion(item);
                    }

                    @Override
                    public void onSkippedVideo() {
                        onAdSkip(item);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                printLog(PushType.AD, "onFullScreenVideoCached");
            }
        });
    }

    /**
     * Requests a rewarded video with fixed settings: two ads, an empty reward name, a reward
     * amount of 1, a fixed user id and a fixed media extra string.
     */
    private void createVideo(final PushItem item) {
        DisplayMetrics dm = GlobalHelper.getmCurrentActivity().getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("")
                .setRewardAmount(1)
                .setUserID("user123")
                // 1 = portrait, 2 = landscape
                .setOrientation(dm.widthPixels <= dm.heightPixels ? 1 : 2)
                .setMediaExtra("media_extra")
                .build();
        // Uses the same SDK entry point and current-activity requirement as createAd.
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(GlobalHelper.getmCurrentActivity());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                printLog(PushType.Video, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            @Override
            public void onRewardVideoCached() {
                printLog(PushType.AD, "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored under the Video key, which is the key showVideo and isReady look up.
                setAdView(PushType.Video, item.mUnitId, ad);
                onAdLoaded(item);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.Video, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        TTController.super.onAdClose(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        // The end of the video is only logged here. Completion is reported from
                        // onRewardVerify instead, so a reward counts only once the SDK verifies
                        // it.
                        printLog(PushType.Video, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are only logged and send no failure callback.
                        printLog(PushType.Video, "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        printLog(PushType.Video, "rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
                        // A reward that the check did not verify is reported as a skip.
                        if (rewardVerify) {
                            // A verified reward is the only path that reports completion for Video
                            // items.
                            onAdCompletion(item);
                        } else {
                            onAdSkip(item);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        onAdSkip(item);
                    }
                });
            }
        });
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.tt;
    }

    @Override
    protected void doInitSDK() {
        // Passes the application context of the current activity. The app id comes from getAppId
        // in the base class and the app name from Utils.
        TTAdSdk.init(GlobalHelper.getmCurrentActivity().getApplicationContext(), new TTAdConfig.Builder()
                .appId(getAppId())
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(Utils.getAppName(GlobalHelper.getmCurrentActivity()))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true) //是否允许sdk展示的广告运行在锁屏之上
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build());
    }

    @Override
    public boolean isReady(PushItem item) {
        // Checks only that a load callback has cached an ad under this unit's type and id.
        return getAdView(item.mUnitType, item.mUnitId) != null;
    }

    @Override
    public void showAd(int position, PushItem item) {
        // The base class showAd runs before the type dispatch.
        super.showAd(position, item);
        switch (item.mUnitType) {
            case AD:
                showInsertAD(item);
                break;
            case Video:
                showVideo(item);
                break;
            default:
                break;
        }
    }

    private void showInsertAD(PushItem item) {
        // The cast holds because createAd stores only TTFullScreenVideoAd objects under the AD
        // key.
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) getAdView(PushType.AD, item.mUnitId);
        if (ad == null) {
            // With no cached ad, the failure goes through onCacheError and nothing is shown.
            onCacheError(PushType.AD, item);
        } else {
            ad.showFullScreenVideoAd(GlobalHelper.getmCurrentActivity());
        }
    }

    private void showVideo(PushItem item) {
        // The cast holds because createVideo stores only TTRewardVideoAd objects under the Video
        // key.
        TTRewardVideoAd ad = (TTRewardVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (ad == null) {
            onCacheError(PushType.Video, item);
        } else {
            ad.showRewardVideoAd(GlobalHelper.getmCurrentActivity());
        }
    }
}
