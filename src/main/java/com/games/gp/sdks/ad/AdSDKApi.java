package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.bidding.ABGroupHelper;
import com.games.gp.sdks.bidding.BiddingManager;

import org.json.JSONObject;

/**
 * What the game calls: init once with its activity, then show.
 */
public class AdSDKApi {

    /**
     * Keeps the activity, assigns the A/B group ("" draws one) and loads the configuration: the
     * server's in the waterfall group, the bundled one in the bidding group.
     */
    public static void init(Activity activity, String abTestId) {
        GlobalHelper.setmCurrentActivity(activity);
        ABGroupHelper.initGroup(abTestId);
        if (ABGroupHelper.isBiddingGroup()) {
            try {
                AdController.getInstance().dealAdData(new JSONObject(DataCenter.loadDefaultAdConfig()));
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().loadNetData();
                }
            }).start();
        }
    }

    /**
     * Shows a ready unit of the requested pool; the result reaches config.callback, OnFail at once
     * when none is ready.
     */
    public static void show(PushAdConfig config) {
        boolean bidding = ABGroupHelper.isBiddingGroup();
        config.mItem = bidding ? BiddingManager.getInstance().getCurrentItem(config.realAdType)
                : PushPoolManager.getShowItem(config.realAdType);
        if (config.mItem == null) {
            Logger.i("no ready unit for " + config.realAdType);
            config.callback.OnFail(config.realAdType.value);
            return;
        }
        AdController controller = AdController.getInstance();
        switch (config.realAdType) {
            case Video:
                if (bidding) controller.showBiddingVideo(config);
                else controller.showVideo(config);
                break;
            case Banner:
                controller.showBanner(config);
                break;
            case Native:
                controller.showNative(config);
                break;
            default:
                if (bidding) controller.showBiddingAd(config);
                else controller.showAd(config);
                break;
        }
    }

    public static Activity GetContext() {
        return GlobalHelper.getmCurrentActivity();
    }

    /**
     * Set by the host's purchase flow; nothing in the SDK sets it.
     */
    public static boolean IsVip() {
        return DataCenter.GetIntFromSp("is_vip", 0) == 1;
    }

    public static boolean getGDPRStatus() {
        return DataCenter.GetIntFromSp("gdpr_status", 0) == 1;
    }

    public static void setGDPRStatus(boolean agreed) {
        DataCenter.SetIntToSp("gdpr_status", agreed ? 1 : 0);
    }

    public static boolean getIsAlreadyGDPR() {
        return DataCenter.GetIntFromSp("gdpr_answered", 0) == 1;
    }

    public static void setIsAlreadyGDPR() {
        DataCenter.SetIntToSp("gdpr_answered", 1);
    }
}
