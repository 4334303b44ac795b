/*
 * Drives the SDK as a game would, under Robolectric. It builds an activity and calls AdSDKApi.init
 * with the abTestId property. It then idles 40 s of simulated time while agreeing to any consent
 * dialog. Finally it shows two Video ads and two AD ads, printing each callback with the unit that
 * served it and its plays today.
 */
package com.games.gp.sdks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.ABGroupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The example host: it does a game's part, under Robolectric. Its A/B id comes from the abTestId
 * property (odd: waterfall, even: bidding, empty: drawn). The waterfall group needs the
 * config-server replacement running (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** Lets the SDK work for a while of simulated time, answering the consent dialog once. */
    private static void waitWhileLoading(int seconds) throws InterruptedException {
        // Runs seconds times 10 steps of 100 ms each; for example, 40 gives 400 steps. Each step
        // also checks for a dialog, and the 10 ms real sleep gives work on other threads time to
        // run.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the last dialog even after it closes, so
            // isShowing keeps a dismissed dialog from being clicked again.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("consent dialog opened: agreeing");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
    }

    private static void show(PushType type) throws InterruptedException {
        final PushAdConfig config = new PushAdConfig();
        config.realAdType = type;
        // Every show uses position 1. The config is captured by the callback so report can read
        // which unit the SDK picked.
        config.position = 1;
        config.callback = new PushAdConfig.Callback() {
            public void OnSuccess(int adType) { report("OnSuccess", adType, config); }
            public void OnFail(int adType) { report("OnFail", adType, config); }
            public void OnLimit(int adType) { report("OnLimit", adType, config); }
            public void OnSkip(int adType) { report("OnSkip", adType, config); }
        };
        System.out.println("show " + type);
        AdSDKApi.show(config);
        waitWhileLoading(2);
    }

    private static void report(String result, int adType, PushAdConfig config) {
        // mItem is null when no unit was picked, and then only the result and the type are
        // printed.
        System.out.println("  callback " + result + "(" + adType + ")"
                + (config.mItem == null ? "" : " from " + config.mItem.mChannel + " " + config.mItem.mUnitId
                + ", plays today: " + PushController.getPushItemAlreadyPlayTimesToday(config.mItem)));
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSDKApi.init(activity, System.getProperty("abTestId", ""));
        System.out.println("A/B group: " + (ABGroupHelper.isBiddingGroup() ? "bidding" : "waterfall"));
        waitWhileLoading(40);
        // Each type is shown twice, 2 s of simulated time apart, so each show's callbacks have
        // time to arrive before the next show.
        for (PushType type : new PushType[]{PushType.Video, PushType.Video, PushType.AD, PushType.AD}) {
            show(type);
        }
    }
}
