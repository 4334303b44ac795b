package com.games.gp.sdks.bidding;

import static org.junit.Assert.*;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.bidding.vungle.VungleController;
import com.vungle.warren.Vungle;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.AdNetworkStandIn;
import sun.misc.Unsafe;

/** Each network controller loads, shows and reports through its SDK's stand-in. */
public class ControllersTest extends SdkTestBase {
    /**
     * Success flags passed to each load callback, in the order they arrive. JUnit makes a new test
     * instance for each method, so every test starts with this list empty.
     */
    private final List<Boolean> loads = new ArrayList<>();

    /**
     * Registers an app config for the channel first (app id is the channel name plus "-app", for
     * example "admob-app"). It then loads with a fixed bid payload. The unit is returned so the
     * caller can wait on it and show it.
     */
    private PushItem load(ChannelType channel, PushType type, String unitId) {
        PushChannelItem config = new PushChannelItem();
        config.mChannel = channel;
        config.mAppId = channel + "-app";
        PushPoolManager.addPushChannelConfig(config);
        PushItem unit = item(channel, type, type, unitId, 1);
        channel.AdController().checkLoadUnit(unit, "bid-payload", (ok, obj) -> loads.add(ok));
        return unit;
    }

    /** Shows the unit through AdController, as AdSDKApi.show does, and lets it play. */
    private void show(PushItem unit) {
        // Position 7 is the one that loadsAndCompletes expects in the display log line.
        PushAdConfig config = request(unit.mUnitType, 7);
        config.mItem = unit;
        // Video units go through showVideo, and any other type goes through showAd.
        if (unit.mUnitType == PushType.Video) AdController.getInstance().showVideo(config);
        else AdController.getInstance().showAd(config);
        idleFor(100);
    }

    /**
     * The unit id is the channel and the type joined by a dash. After the controller reports ready
     * and the unit is shown once, the test expects exactly one OnSuccess carrying the type's
     * value, the display log line and a single successful load.
     */
    private void loadsAndCompletes(ChannelType channel, PushType type) throws Exception {
        PushItem unit = load(channel, type, channel + "-" + type);
        BaseAdController controller = channel.AdController();
        assertTrue(idleUntil(() -> controller.isReady(unit)));
        show(unit);
        assertEquals(List.of("OnSuccess " + type.value), results);
        assertTrue(logged("display " + channel + " " + type + " " + unit.mUnitId + " position 7"));
        assertEquals(List.of(true), loads);
    }

    @Test
    public void admob() throws Exception {
        loadsAndCompletes(ChannelType.admob, PushType.Video);
    }

    @Test
    public void applovin() throws Exception {
        loadsAndCompletes(ChannelType.applovin, PushType.AD);
    }

    @Test
    public void facebook() throws Exception {
        loadsAndCompletes(ChannelType.facebook, PushType.Video);
    }

    @Test
    public void tt() throws Exception {
        loadsAndCompletes(ChannelType.tt, PushType.AD);
    }

    @Test
    public void unity() throws Exception {
        // Unity reports for BiddingManager's units: it loads as a bidding waterfall entry
        PushItem unit = item(ChannelType.unity, PushType.Video, PushType.Video, "unity-video", 1);
        // List.of gives an immutable list, so the unit is wrapped in an ArrayList to give the
        // manager a list it can change.
        HashMap<PushType, List<PushItem>> pool = new HashMap<>();
        pool.put(PushType.Video, new ArrayList<>(List.of(unit)));
        BiddingManager.getInstance().init(true, pool);
        // BiddingManager drives the load here, so the test waits until it picks this unit as the
        // current Video item rather than polling isReady.
        assertTrue(idleUntil(() -> BiddingManager.getInstance().getCurrentItem(PushType.Video) == unit));
        show(unit);
        // Video reports the value 2 in these assertions, as in the other video tests.
        assertEquals(List.of("OnSuccess 2"), results);
    }

    @Test
    public void vungle() throws Exception {
        // the load waits for the init on a worker thread, then loads on the main looper
        loadsAndCompletes(ChannelType.vungle, PushType.Video);
    }

    @Test
    public void vungleWithoutAnAppIdFailsItsLoadsInsteadOfWaitingForever() throws Exception {
        // a first start: Vungle not initialised, the one-shot init latch closed
        setStatic(Vungle.class, "initialized", false);
        // The latch is swapped through Unsafe's static field base and offset, which writes the
        // field even where Field.set would refuse, such as on a static final field. A new latch
        // with count 1 has not been counted down, so it stands for an init that has not happened
        // yet.
        Field latch = VungleController.class.getDeclaredField("mInitLatch");
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        unsafe.putObject(unsafe.staticFieldBase(latch), unsafe.staticFieldOffset(latch), new CountDownLatch(1));
        // The flag is cleared on the controller so that it counts as not initialised.
        Field channelInitialized = BaseAdController.class.getDeclaredField("isChannelInitialized");
        channelInitialized.setAccessible(true);
        channelInitialized.set(VungleController.getInstance(), false);
        try {
            // The unit is built with item() directly, skipping load()'s PushPoolManager config
            // step.
            PushItem unit = item(ChannelType.vungle, PushType.Video, PushType.Video, "no-app-id", 1);
            VungleController.getInstance().checkLoadUnit(unit, "", (ok, obj) -> loads.add(ok));
            // One load result must arrive; the test expects it to be a failure with the unit
            // marked FAILED, rather than a load that blocks on the latch.
            assertTrue(idleUntil(() -> loads.size() == 1));
            assertEquals(List.of(false), loads);
            assertEquals(UnitLoadStatus.FAILED, unit.mLoadStatus);
        } finally {
            // The flag is cleared again after the test, whatever the outcome.
            channelInitialized.set(VungleController.getInstance(), false);
        }
    }

    @Test
    public void aLoadAnsweredFromInsideLoadAdKeepsItsResult() {
        // loadAd reports success before it returns, that is, from inside the checkLoadUnit call.
        BaseAdController answersAtOnce = new BaseAdController() {
            public boolean isReady(PushItem unit) { return false; }
            public void loadAd(PushItem unit, String bid) { onAdLoaded(unit); }
            protected void doInitSDK() { }
            public ChannelType getChannel() { return ChannelType.admob; }
        };
        PushItem unit = item(ChannelType.admob, PushType.AD, PushType.AD, "at-once", 1);
        answersAtOnce.checkLoadUnit(unit, "", (ok, obj) -> loads.add(ok));
        // Idles 15 s so that anything checkLoadUnit schedules afterwards has run before the test
        // checks the single true result and the SUCCESS status.
        idleFor(15_000);
        assertEquals(List.of(true), loads);
        assertEquals(UnitLoadStatus.SUCCESS, unit.mLoadStatus);
    }

    @Test
    public void noFillIsReportedApartFromOtherErrors() throws Exception {
        Object[][] cases = {{ChannelType.admob, 3}, {ChannelType.applovin, 204}, {ChannelType.facebook, 1001}};
        for (Object[] c : cases) {
            ChannelType channel = (ChannelType) c[0];
            AdNetworkStandIn.loadError = (Integer) c[1];
            load(channel, PushType.AD, channel + "-nofill");
            idleFor(100);
            AdNetworkStandIn.loadError = 500;
            load(channel, PushType.AD, channel + "-error");
            idleFor(100);
            assertTrue(logged("load error " + channel + " AD " + channel + "-nofill: nofill"));
            assertTrue(logged("load error " + channel + " AD " + channel + "-error: 500"));
        }
        // Two failed loads for each of the three channels give six false results.
        assertEquals(List.of(false, false, false, false, false, false), loads);
    }

    @Test
    public void showingWithNothingCachedFails() {
        // These units were never loaded, so nothing is cached: the AD show fails with value 1 and
        // the Video show fails with value 2.
        show(item(ChannelType.admob, PushType.AD, PushType.AD, "never-loaded", 1));
        show(item(ChannelType.tt, PushType.Video, PushType.Video, "never-loaded", 1));
        assertEquals(List.of("OnFail 1", "OnFail 2"), results);
        assertTrue(logged("admob_AD_cache_error"));
    }

    @Test
    public void aVideoClosedWithoutRewardOrWithAnUnverifiedRewardIsASkip() throws Exception {
        // Two video units from different networks; both loads must report before either is shown.
        PushItem unit = load(ChannelType.admob, PushType.Video, "closed-early");
        PushItem unverified = load(ChannelType.tt, PushType.Video, "unverified");
        assertTrue(idleUntil(() -> loads.size() == 2));
        // userSkips ends the admob video before any reward. It is cleared before the second show,
        // so the tt video completes and only the unverified reward turns it into a skip.
        AdNetworkStandIn.userSkips = true;
        show(unit);
        AdNetworkStandIn.userSkips = false;
        AdNetworkStandIn.rewardVerified = false;
        show(unverified);
        // Both videos count as failures of type 2 rather than successes.
        assertEquals(List.of("OnFail 2", "OnFail 2"), results);
        assertTrue(logged("admob_Video_skip"));
        assertTrue(logged("tt_Video_skip"));
    }
}
