/*
 * Facebook bidding channel, kept as one eagerly created instance, that handles only Video
 * (rewarded) and AD (interstitial) units. loadAd builds the SDK ad object, stores it through
 * setAdView, then loads it with the bid token and a listener that maps SDK events onto the
 * base-class hooks. showAd and isReady both look up that stored object and check isAdLoaded;
 * showAd falls back to onCacheError when the check fails. Other unit types are ignored by show and
 * load, and isReady returns false for them.
 */
package com.games.gp.sdks.bidding.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.base.BaseAdController;

public class FBController extends BaseAdController {

    private static FBController _instance = new FBController();

    public static FBController getInstance() {
        return _instance;
    }

    private FBController() {
    }

    @Override
    public void showAd(int position, PushItem pushItem) {
        // The base call records position and item and sends the display log before the SDK is
        // asked to show anything.
        super.showAd(position, pushItem);
        // Types other than Video and AD are recorded by the base class but nothing is shown.
        switch (pushItem.mUnitType) {
            case Video:
                showVideo(pushItem);
                break;
            case AD:
                showInsertAD(pushItem);
                break;
        }
    }

    private void showInsertAD(final PushItem pushItem) {
        Logger.i("Bidding play");
        Logger.i("play mUnitId:"+pushItem.mUnitId);
        // Looks up the object that createAd stored under the same type and unit id.
        InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD, pushItem.mUnitId);
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            //展示广告
            interstitialAd.show();
        } else {
            // A missing or not-yet-loaded interstitial becomes a play error reporting the stored
            // position.
            onCacheError(PushType.AD, pushItem);
        }

    }


    private void showVideo(final PushItem pushItem) {
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) getAdView(PushType.Video, pushItem.mUnitId);
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else {
            onCacheError(PushType.Video, pushItem);
        }
    }

    @Override
    public void loadAd(PushItem pushItem, String token) {
        // The bid token passes through unchanged to the SDK's withBid.
        switch (pushItem.mUnitType) {
            case Video:
                createVideo(pushItem, token);
                break;
            case AD:
                createAd(pushItem, token);
                break;
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.facebook;
    }

    @Override
    protected void doInitSDK() {
    }

    private void createAd(final PushItem pushItem, String token) {
        Logger.i("fb bidding ad load start");
        Logger.i("load mUnitId:" + pushItem.mUnitId);
        //创建广告对象
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), pushItem.mUnitId);
        //存储
        setAdView(PushType.AD, pushItem.mUnitId, interstitialAd);
        //自定义监听器
        final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onAdDisplay(pushItem);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissed interstitial reports close first, which requests a new cache, and
                // then completion.
                onAdClose(pushItem);
                onAdCompletion(pushItem);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // No-fill maps to the "nofill" reason; any other error sends its numeric code as
                // the reason.
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(pushItem);
                } else {
                    onAdLoadFail(pushItem, adError.getErrorCode() + "");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                //加载完
                FBController.super.onAdLoaded(pushItem);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        //创建自定义实列
        final InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withBid(token)
                .build();
        //开始加载
        interstitialAd.loadAd(loadAdConfig);
    }


    /**
     * Rewarded video is created with the current activity, while the interstitial uses
     * AdSDKApi.GetContext().
     */
    private void createVideo(final PushItem pushItem, String token) {
        //创建视频
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(GlobalHelper.getmCurrentActivity(), pushItem.mUnitId);
        //存储
        setAdView(PushType.Video, pushItem.mUnitId, rewardedVideoAd);
        //创建自定义监听器
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(pushItem);
                } else {
                    onAdLoadFail(pushItem, adError.getErrorCode() + "");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FBController.super.onAdLoaded(pushItem);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // For video the impression callback is what marks the ad as displayed and sets the
                // showing flag.
                onAdDisplay(pushItem);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion is reported here; closing is reported separately through
                // onRewardedVideoClosed.
                onAdCompletion(pushItem);
            }

            @Override
            public void onRewardedVideoClosed() {
                onAdClose(pushItem);
            }
        };
        final RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .withBid(token)
                .build();
        rewardedVideoAd.loadAd(loadAdConfig);
    }


    @Override
    public boolean isReady(PushItem pushItem) {
        // Only Video and AD can be ready; for any other type checkLoadUnit always goes on to call
        // loadAd.
        switch (pushItem.mUnitType) {
            case Video:
                RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) getAdView(pushItem.mUnitType, pushItem.mUnitId);
                return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd) getAdView(pushItem.mUnitType, pushItem.mUnitId);
                return interstitialAd != null && interstitialAd.isAdLoaded();
        }
        return false;
    }


}
