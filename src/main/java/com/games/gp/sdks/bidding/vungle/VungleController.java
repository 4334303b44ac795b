/*
 * Adapts the Vungle SDK to the shared ad-controller base through a single shared instance.
 * doInitSDK starts Vungle initialization and opens a static one-shot latch once init succeeds,
 * fails or throws, or when there is no app id. loadAd starts a background thread that waits on
 * that latch, then posts the real Vungle load to the handler and reports the result through
 * onAdLoaded or onAdLoadFail. showAd plays the placement and maps Vungle playback callbacks onto
 * display, completion, skip and close events, while isReady asks Vungle whether the placement can
 * play.
 */
package com.games.gp.sdks.bidding.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.share.OnResultListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.concurrent.CountDownLatch;

public class VungleController extends BaseAdController {

    /**
     * Counted down at most once in effect: after the first countDown every await returns at once,
     * so waiting code must read Vungle.isInitialized() to learn whether init actually worked.
     */
    private static final CountDownLatch mInitLatch = new CountDownLatch(1);

    private static VungleController _instance = new VungleController();

    private VungleController() {
    }

    public static VungleController getInstance() {
        return _instance;
    }

    @Override
    public void loadAd(final PushItem item, final String bid) {
        // Only AD and Video units are loaded; any other unit type is ignored and gets neither a
        // loaded nor a failed callback.
        switch (item.mUnitType) {
            case AD:
            case Video:
                this.createAd(item);
                break;
        }
    }

    private void createAd(final PushItem item) {
        // A new thread is used because waitForInitSuccess can block on the latch until init ends,
        // which would otherwise stall the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result flag is not checked, so loadRealAd is still posted when init failed
                // or the wait was interrupted.
                waitForInitSuccess(new OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object extra) {
                        //必须在主线程
                        GetHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadRealAd(item);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void loadRealAd(final PushItem item) {
        Vungle.loadAd(item.mUnitId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                onAdLoaded(item);
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
                // A null exception is reported with the fixed reason "error_init", otherwise the
                // exception message is used.
                onAdLoadFail(item, exception == null ? "error_init" : exception.getMessage());
            }
        });
    }

    @Override
    public void showAd(int position, final PushItem item) {
        // The base class's showAd runs first, before Vungle playback begins.
        super.showAd(position, item);
        this.playAd(item);
    }

    private void playAd(final PushItem item) {
        // No play configuration is passed, and every playback event is tied back to this item.
        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementReferenceId) {
                Logger.e("Vungle onAdEnd :" + placementReferenceId);
                onAdDisplay(item);
            }

            @Override
            public void onAdEnd(String placementReferenceId,
                                boolean completed,
                                boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementReferenceId + "," + completed + "," + isCTAClicked);
                // Any completed=true end counts as completion. With completed=false an AD unit
                // still counts as completion, while a Video closed early, for example, is reported
                // as a skip.
                if (!completed) {
                    if (item.mUnitType == PushType.AD) {
                        onAdCompletion(item);
                    } else {
                        onAdSkip(item);
                    }
                } else {
                    onAdCompletion(item);
                }
            }

            @Override
            public void onAdEnd(String placementReferenceId) {
                Logger.e("Vungle onAdEnd :" + placementReferenceId);
                // Only this single-argument end callback reports the close; the three-argument one
                // reports only completion or skip.
                onAdClose(item);
            }

            @Override
            public void onAdClick(String placementReferenceId) {
                Logger.e("Vungle onAdClick :" + placementReferenceId);
            }

            @Override
            public void onAdRewarded(String placementReferenceId) {
                Logger.e("Vungle onAdRewarded :" + placementReferenceId);
            }

            @Override
            public void onAdLeftApplication(String placementReferenceId) {
                Logger.e("Vungle onAdLeftApplication :" + placementReferenceId);
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
                // Playback errors go through the load-failure path, with "null_play" as the reason
                // when no exception is given.
                onAdLoadFail(item, exception == null ? "null_play" : exception.getMessage());
            }
        });
    }

    private void waitForInitSuccess(final OnResultListener callback) {
        try {
            // When Vungle is already initialized the callback runs at once on this thread and the
            // latch is not touched.
            if (Vungle.isInitialized()) {
                callback.OnResult(true, null);
            } else {
                mInitLatch.await();
                // The state is read again after the latch opens, so a failed init, an empty app id
                // or an exception in doInitSDK all yield false here.
                callback.OnResult(Vungle.isInitialized(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An interrupted await ends up here and is reported as false.
            callback.OnResult(false, null);
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    @Override
    protected void doInitSDK() {
        try {
            final String vungleId = this.getAppId();
            // With an empty app id no init is started, so the latch is counted down here and
            // waiting loads see isInitialized() as false.
            if (!TextUtils.isEmpty(vungleId)) {
                printLog(PushType.Null, "vungleId == " + vungleId);
                // Initialization is bound to whatever activity GlobalHelper holds as current at
                // this moment.
                Vungle.init(vungleId,
                        GlobalHelper.getmCurrentActivity(), new InitCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.e("Vungle Init Success");
                                try {
                                    mInitLatch.countDown();
                                } catch (Throwable ee) {
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VungleException exception) {
                                try {
                                    // The error path opens the latch as well; without it, loads
                                    // waiting for init would block their threads forever.
                                    mInitLatch.countDown();
                                } catch (Throwable ee) {
                                    ee.printStackTrace();
                                }
                                if (exception == null) {
                                    Logger.e("Vungle Init onFailure: null..");
                                } else {
                                    Logger.e("Vungle Init onFailure:" + exception.getMessage());
                                }

                            }

                            @Override
                            public void onAutoCacheAdAvailable(String placementId) {
                                Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);
                            }
                        });
            } else {
                mInitLatch.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while setting up init, such as from getAppId or Vungle.init, still
            // opens the latch so waiters are released.
            mInitLatch.countDown();
        }
    }

    @Override
    public boolean isReady(PushItem item) {
        boolean ready = false;
        switch (item.mUnitType) {
            case AD:
            case Video:
                // Readiness depends only on Vungle's canPlayAd for the unit id; other unit types
                // always report false.
                ready = Vungle.canPlayAd(item.mUnitId);
                break;
        }
        return ready;
    }

}
