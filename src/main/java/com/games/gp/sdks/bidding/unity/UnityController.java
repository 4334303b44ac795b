/*
 * Connects Unity Ads to the shared controller lifecycle for Video units only. doInitSDK commits
 * GDPR consent metadata and then initializes the SDK with a single listener. Readiness, display,
 * finish and error events all arrive through that listener, so loadAd does nothing. Each callback
 * maps a placement back to an item through BiddingManager, either as the current Video item or by
 * looking up the placement id. AD units are never reported ready and are never shown.
 */
package com.games.gp.sdks.bidding.unity;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.BiddingManager;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityController extends BaseAdController {
    private static UnityController _instance = new UnityController();

    public static UnityController getInstance() {
        return _instance;
    }

    private UnityController() {

    }

    /**
     * Left empty because load results reach this controller only through onUnityAdsReady in the
     * initialize listener.
     */
    @Override
    public void loadAd(PushItem item, String payload) {

    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.unity;
    }

    @Override
    protected void doInitSDK() {
        // The consent metadata is committed before initialize, so it is already set when the SDK
        // starts.
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();

        String appId = getAppId();
        printLog(PushType.Video," 尝试加载[" + appId +"]");
        UnityAds.initialize(GlobalHelper.getmCurrentActivity(), appId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String placementId) {
                // Reports display for the current Video item, not for the placement id passed in.
                // If there is no current item, the base method receives null.
                onAdDisplay(BiddingManager.getInstance().getCurrentItem(PushType.Video));
            }

            @Override
            public void onUnityAdsReady(String placementId) {
                printLog(PushType.Video,"onUnityAdsReady:" + placementId);
                PushItem item = BiddingManager.getInstance().getCurrentItem(PushType.Video);
                // Ready events for other placements are ignored. Only the placement matching the
                // current Video item counts as loaded.
                if(item != null && placementId.equals(item.mUnitId)){
                    onAdLoaded(item);
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Unlike the other callbacks, finish looks the item up by placement id rather than
                // taking the current item.
                PushItem item = BiddingManager.getInstance().findItem(PushType.Video, placementId);
                if(item != null) {
                    // Close is reported first, so each finish produces onAdClose followed by a
                    // skip, a failure or a completion.
                    onAdClose(item);

                    switch (finishState) {
                        case SKIPPED:
                            onAdSkip(item);
                            break;
                        case ERROR:
                            onAdLoadFail(item, finishState.name());
                            break;
                        case COMPLETED:
                            onAdCompletion(item);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Errors carry no placement, so they are charged to the current Video item, with
                // the error name as the message.
                PushItem item = BiddingManager.getInstance().getCurrentItem(PushType.Video);
                if(item != null) {
                    onAdLoadFail(item, unityAdsError.name());
                }
            }
        });
    }

    @Override
    public boolean isReady(PushItem item) {
        boolean ret = false;
        switch (item.mUnitType) {
            case AD:

                // AD units stay not ready because only Video placements are handled.
                break;
            case Video:
                ret = UnityAds.isReady(item.mUnitId);
                break;
            default:
                break;
        }
        return ret;
    }


    @Override
    public void showAd(int position, PushItem item) {
        super.showAd(position, item);

        switch (item.mUnitType) {
            case AD:

                // AD units show nothing, and no failure callback is sent.
                break;
            case Video:
                showVideo(item);
                break;
            default:
                break;
        }
    }

    private void showVideo(PushItem item) {
        // Shows the placement named by the item's unit id, using the context from AdSDKApi.
        UnityAds.show(AdSDKApi.GetContext(), item.mUnitId);
    }
}
