/*
 * Loads and shows AdMob interstitial and rewarded ads for the units described by a PushItem, and
 * reports each step of their lifecycle to the callbacks of the base controller. loadAd chooses by
 * unit type, builds the SDK object and stores it with setAdView under the unit type and unit id.
 * It then starts a request, and isReady and the show methods fetch that same object through
 * getAdView. Load outcomes go to onAdLoaded, onAdNoFill or onAdLoadFail, and playback outcomes go
 * to onAdDisplay, onAdClose, onAdCompletion or onAdSkip. doInitSDK sets the consent status from
 * the GDPR flag before it initializes MobileAds.
 */
package com.games.gp.sdks.bidding.admob;

import androidx.annotation.NonNull;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseAdController {

    /**
     * Created eagerly, and with the private constructor this is the only instance that getInstance
     * hands out.
     */
    private static AdmobController _instance = new AdmobController();

    public static AdmobController getInstance() {

        return _instance;
    }

    private AdmobController() {
    }

    @Override
    public void loadAd(final PushItem item, String bid) {

        /**
         * 内部缓存广告
         */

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

        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        // Stored under (AD, unitId) before loading, which is the same key that isReady and
        // showInsertAD read back.
        setAdView(PushType.AD, item.mUnitId, interstitialAd);

        interstitialAd.setAdUnitId(item.mUnitId);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // An interstitial has no reward step, so closing it reports both close and
                // completion.
                onAdClose(item);
                onAdCompletion(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No fill is reported apart from real errors, and any other code is passed as a
                // decimal string, so code 2 becomes "2".
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, errorCode + "");
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

                // The qualifier is needed because the inner AdListener declares its own
                // no-argument onAdLoaded, which would hide the base method taking a PushItem.
                AdmobController.this.onAdLoaded(item);
            }

            @Override
            public void onAdOpened() {
                onAdDisplay(item);
            }
        });

        /**
         * 开始请求
         */
        interstitialAd.loadAd(getRequest());
    }

    private void createVideo(final PushItem item) {

        RewardedAd rewardedAd = new RewardedAd(AdSDKApi.GetContext(), item.mUnitId);

        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

                onAdLoaded(item);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, errorCode + "");
                }
            }
        };

        // Stored under (Video, unitId) so that isReady and showVideo can find it, and the load
        // callback is passed to loadAd instead of being set on the ad.
        setAdView(PushType.Video, item.mUnitId, rewardedAd);

        rewardedAd.loadAd(getRequest(), loadCallback);
    }


    private AdRequest getRequest() {

        // A plain request with no extras, because whether ads are personalized comes from the
        // consent status set in doInitSDK.
        return new AdRequest.Builder().build();
    }


    @Override
    public ChannelType getChannel() {

        return ChannelType.admob;
    }

    //admobId
    @Override
    protected void doInitSDK() {

        // When the app id is empty, the whole block is skipped, so neither the consent status nor
        // MobileAds is set up.
        String admobId = getAppId();

        printLog(PushType.Null,"admobId == "+admobId);

        if(!"".equals(admobId)){

            // A true GDPR flag maps to PERSONALIZED and false maps to NON_PERSONALIZED.
            if(AdSDKApi.getGDPRStatus()){
                //admob的gdpr状态，个性化广告
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
            }else {
                //非个性化
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            }

            MobileAds.initialize(AdSDKApi.GetContext(), admobId);

        }
    }

    @Override
    public boolean isReady(PushItem item) {

        // Stays false for any other unit type, or when no ad object is stored for the unit.
        boolean flag = false;

        switch (item.mUnitType){
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd) getAdView(item.mUnitType,item.mUnitId);

                flag = interstitialAd != null && interstitialAd.isLoaded();
                break;
            case Video:
                RewardedAd rewardedAd = (RewardedAd) getAdView(item.mUnitType,item.mUnitId);

                flag = rewardedAd != null && rewardedAd.isLoaded();
                break;
        }

        return flag;
    }

    @Override
    public void showAd(int position, PushItem item) {

        super.showAd(position,item);

        switch (item.mUnitType){
            case AD:
                showInsertAD(item);
                break;
            case Video:
                showVideo(item);
                break;
        }
    }

    private void showInsertAD(final PushItem item){

        InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD,item.mUnitId);

        if(interstitialAd == null){

            onCacheError(PushType.AD,item);
            return;
        }

        // When the ad is not loaded yet, nothing is shown and no callback fires.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }

    }

    private void showVideo(final PushItem item){

        RewardedAd rewardedAd = (RewardedAd) getAdView(PushType.Video,item.mUnitId);

        if(rewardedAd == null){

            onCacheError(PushType.Video,item);
            return;
        }

        // Cleared before each show so that a reward from an earlier show cannot count for this
        // one.
        item.playCompleteFlags = false;

        RewardedAdCallback callback = new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened() {

                Logger.i("onRewardedAdOpened");

                onAdDisplay(item);
            }

            @Override
            public void onRewardedAdClosed() {

                Logger.i("onRewardedAdClosed");

                onAdClose(item);

                // A user who closes the video before the reward gets onAdClose and then onAdSkip,
                // while after a reward only onAdClose runs here, because completion was already
                // sent.
                if(!item.playCompleteFlags){
                    onAdSkip(item);
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                Logger.i("onUserEarnedReward:"+rewardItem.getAmount());

                item.playCompleteFlags = true;

                onAdCompletion(item);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {

                Logger.i("onRewardedAdFailedToShow:"+errorCode);

                // A failure to show is reported through the load-failure callback with the code as
                // a string.
                onAdLoadFail(item, errorCode + "");

            }
        };

        rewardedAd.show(AdSDKApi.GetContext(),callback);

    }

}
