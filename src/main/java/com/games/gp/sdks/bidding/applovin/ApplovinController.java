/*
 * Loads and shows AppLovin interstitial and rewarded ads from bid tokens, and reports their
 * lifecycle to the callbacks of the base controller. loadAd passes the bid to
 * loadNextAdForAdToken, and the ad that comes back is cached in Redis under a key built from the
 * unit type and unit id. On failure that entry is overwritten with null. isReady judges readiness
 * only by whether that cached ad is present. The show methods read the cached ad back, build a
 * fresh dialog on the current activity and forward its display, hide and playback events.
 * doInitSDK sets the privacy flags and then initializes the SDK.
 */
package com.games.gp.sdks.bidding.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.base.BaseAdController;

import java.util.Map;

public class ApplovinController extends BaseAdController {

    /**
     * Created eagerly, and with the private constructor this is the only instance that getInstance
     * hands out.
     */
    private static ApplovinController _instance = new ApplovinController();

    public static ApplovinController getInstance() {

        return _instance;
    }

    private ApplovinController() {
    }

    @Override
    public void loadAd(final PushItem item, String bid) {

        switch (item.mUnitType) {
            case AD:
                createAd(item, bid);
                break;
            case Video:
                createVideo(item, bid);
                break;
            default:
                break;
        }

    }

    private void createAd(final PushItem item, String bid) {

        //插屏
        AppLovinAdLoadListener adListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

                setAdInfo(PushType.AD, item.mUnitId, appLovinAd);

                onAdLoaded(item);
            }

            @Override
            public void failedToReceiveAd(int error) {

                // Code 204 is reported as no fill, and every other code goes to load failure as a
                // decimal string.
                if (error == 204) {
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, error + "");
                }

                // Clearing the cache entry makes isReady return false and makes a later show
                // report a cache error instead of showing an ad from an earlier load.
                setAdInfo(item.mUnitType, item.mUnitId, null);
            }
        };

        // The SDK instance is taken for whatever activity is current when the load starts.
        AppLovinSdk sdk = AppLovinSdk.getInstance(GlobalHelper.getmCurrentActivity());

        sdk.getAdService().loadNextAdForAdToken(bid, adListener);
    }

    private void createVideo(final PushItem item, String bid) {

        /**
         * 激励
         */
        AppLovinAdLoadListener adListener = new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd appLovinAd) {

                // Same key as the interstitial path, since item.mUnitType is Video here because of
                // the dispatch in loadAd.
                setAdInfo(item.mUnitType, item.mUnitId, appLovinAd);

                onAdLoaded(item);
            }

            @Override
            public void failedToReceiveAd(int error) {
                if (error == 204) {

                    onAdNoFill(item);
                } else {

                    onAdLoadFail(item, error + "");
                }

                setAdInfo(item.mUnitType, item.mUnitId, null);
            }
        };


        AppLovinSdk sdk = AppLovinSdk.getInstance(GlobalHelper.getmCurrentActivity());

        sdk.getAdService().loadNextAdForAdToken(bid, adListener);
    }

    private void setAdInfo(PushType type, String unitId, AppLovinAd value) {

        // For type Video and unit "abc" the key is "Video_abc__info", and getAdInfo builds it the
        // same way, so the two formats must stay identical.
        String key = type.name() + "_" + unitId + "__info";

        Redis.setKey(key, value);
    }


    private AppLovinAd getAdInfo(PushType type, String unitId) {

        String key = type.name() + "_" + unitId + "__info";

        // A missing entry, including one cleared to null after a failed load, returns null, and
        // anything else is cast, so only AppLovinAd values may be stored under these keys.
        Object obj = Redis.getKey(key);

        if (obj == null) {
            return null;
        }

        return (AppLovinAd) obj;
    }

    /**
     * 获取渠道类型
     */
    @Override
    public ChannelType getChannel() {

        return ChannelType.applovin;
    }

    //applovinKey
    @Override
    protected void doInitSDK() {

        // The key comes from the manifest meta-data "applovin.sdk.key" and is only logged, because
        // initializeSdk does not receive it here.
        String applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");

        printLog(PushType.Null,"applovinKey == "+applovinKey);

        // User consent and the age-restricted flag are both set to false before the SDK is
        // initialized.
        AppLovinPrivacySettings.setHasUserConsent(false, GlobalHelper.getmCurrentActivity());
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, GlobalHelper.getmCurrentActivity());

        AppLovinSdk.initializeSdk(GlobalHelper.getmCurrentActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                // Logs the consent dialog state once initialization completes.
                Logger.e("onSdkInitialized:" + configuration.getConsentDialogState());
            }
        });
    }

    @Override
    public boolean isReady(PushItem item) {

        // The getAdView lookups below only produce log lines, and the result rests only on whether
        // getAdInfo returns a cached ad.
        boolean flag = false;

        switch (item.mUnitType) {
            case AD:
                AppLovinInterstitialAdDialog interstitialAdDialog = (AppLovinInterstitialAdDialog) getAdView(item.mUnitType, item.mUnitId);

                if (interstitialAdDialog == null) {
                    Logger.e("screenView null? " + item);
                }

                if (interstitialAdDialog != null && interstitialAdDialog.isAdReadyToDisplay()) {
                    Logger.e("screenView not AdReadyToDisplay? " + item);
                }

                AppLovinAd advert = getAdInfo(item.mUnitType, item.mUnitId);

                flag = advert != null;
                break;
            case Video:
                AppLovinIncentivizedInterstitial rvDialog = (AppLovinIncentivizedInterstitial) getAdView(item.mUnitType, item.mUnitId);

                if (rvDialog == null) {
                    Logger.e("videoView null? " + item);
                }

                if (rvDialog != null && rvDialog.isAdReadyToDisplay()) {
                    Logger.e("videoView not AdReadyToDisplay? " + item);
                }

                AppLovinAd videoAdvert = getAdInfo(item.mUnitType, item.mUnitId);

                // The video case also reports ready exactly when a cached ad exists for (Video,
                // unitId).
                flag = videoAdvert != null;
                break;
        }

        return flag;
    }


    @Override
    public void showAd(int position, PushItem item) {

        // The base bookkeeping runs before the channel-specific display.
        super.showAd(position, item);

        switch (item.mUnitType) {
            case AD:
                showInsertAD(item);
                break;
            case Video:
                showVideo(item);
                break;
        }
    }

    private void showInsertAD(final PushItem item) {

        AppLovinAd ad = getAdInfo(PushType.AD, item.mUnitId);

        if (ad == null) {

            onCacheError(PushType.AD,item);
            return;
        }


        // A new interstitial dialog is built on the current activity for every show.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(GlobalHelper.getmCurrentActivity()), GlobalHelper.getmCurrentActivity());

        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

                onAdDisplay(item);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

                // An interstitial has no reward step, so hiding it reports both close and
                // completion.
                onAdClose(item);

                onAdCompletion(item);
            }
        });

        dialog.showAndRender(ad);
    }

    /**
     * Shared by every video show, and its callbacks do nothing, so completion and skip come from
     * the playback listener instead.
     */
    private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {

        public void userRewardVerified(final AppLovinAd ad, final Map<String, String> options) {

        }

        public void userOverQuota(final AppLovinAd ad, final Map<String, String> options) {
        }

        public void userRewardRejected(final AppLovinAd ad, final Map<String, String> options) {
        }

        public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
        }
    };

    private void showVideo(final PushItem item) {

        AppLovinAd ad = getAdInfo(item.mUnitType, item.mUnitId);

        if (ad == null) {

            onCacheError(PushType.Video,item);

            return;
        }

        AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {

            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {

                onAdDisplay(item);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                // For example, playback stopped at 60 percent with fullyWatched false reports
                // onAdSkip, while a full view reports onAdCompletion.
                if (fullyWatched) {

                    onAdCompletion(item);
                } else {

                    onAdSkip(item);
                }
            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

                // Close is reported on hide, separately from the completion or skip sent when
                // playback ends.
                onAdClose(item);
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

            @Override
            public void adClicked(final AppLovinAd appLovinAd) {
                // This video ad was clicked.  The user is now taken to the ad's destination.
            }
        };

        // A new rewarded dialog is built for each show, and the cached ad is passed to it along
        // with all four listeners.
        AppLovinIncentivizedInterstitial rvDialog = AppLovinIncentivizedInterstitial.create(GlobalHelper.getmCurrentActivity());

        rvDialog.show(ad, GlobalHelper.getmCurrentActivity(), mRewardListener, videoListener, displayListener, clickListener);
    }

}
