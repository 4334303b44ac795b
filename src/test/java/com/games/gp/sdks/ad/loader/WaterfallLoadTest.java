/*
 * Tests waterfall loading. dealAdData fills PushPoolManager's pools and LoaderManager's queues,
 * and startInit picks an ILoader by the remote ad_load_type. Rounds of units then load through
 * each channel's controller until every queue is empty. The three loaders are also driven directly
 * on the same fixed queues. Other tests check the per-channel load guard, the VIP filter and the
 * load timeout, all in group 1.
 */
package com.games.gp.sdks.ad.loader;

import static com.games.gp.sdks.ad.channel.ChannelType.*;
import static org.junit.Assert.*;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.bidding.ABGroupHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdNetworkStandIn;

/** LoaderManager.startInit and initNext through the network controllers. */
public class WaterfallLoadTest extends SdkTestBase {

    @Before
    public void waterfallGroup() {
        ABGroupHelper.initGroup("1");
    }

    @Test
    public void startInitLoadsEveryConfiguredUnitThroughItsController() throws Exception {
        // Five units in two pools; loading starts by itself once the data is dealt.
        AdController.getInstance().dealAdData(new JSONObject("{\"status\":1,\"data\":["
                + "{\"ad_type\":1,\"ad_detail\":[\"admob|1|5|1|1|a|w-admob-ad|1\",\"applovin|2|5|1|1|b|w-applovin-ad|1\","
                + "\"tt|3|5|1|1|c|w-tt-ad|1\"]},"
                + "{\"ad_type\":2,\"ad_detail\":[\"vungle|1|5|1|2|d|w-vungle-video|1\",\"facebook|2|5|1|2|e|w-fb-video|1\"]}]}"));
        List<PushItem> units = new ArrayList<>();
        HashMap<PushType, List<PushItem>> pools = getStatic(PushPoolManager.class, "pools");
        for (List<PushItem> pool : pools.values()) units.addAll(pool);
        assertEquals(5, units.size());

        // MSG_DATA_COMPLETED → startInit → rounds until every queue is done
        assertTrue(idleUntil(() -> units.stream().allMatch(u -> u.mLoadStatus == UnitLoadStatus.SUCCESS)));
        // Each unit must be ready in its own channel's controller, not only marked SUCCESS.
        for (PushItem unit : units) assertTrue(unit.toString(), unit.mChannel.AdController().isReady(unit));
        // Every queue ends up drained after the rounds.
        assertTrue(((HashMap<?, ?>) getStatic(LoaderManager.class, "maps")).values().stream()
                .allMatch(q -> ((List<?>) q).isEmpty()));
    }

    /**
     * The AD queue holds admob a1 (priority 1), admob a2 (2) and tt t1 (3), and the Video queue
     * holds vungle v1 (1). New mutable lists are built on each call, so loaders created one after
     * another do not share state.
     */
    private static HashMap<PushType, List<PushItem>> queues() {
        HashMap<PushType, List<PushItem>> maps = new HashMap<>();
        maps.put(PushType.AD, new ArrayList<>(Arrays.asList(item(admob, PushType.AD, PushType.AD, "a1", 1),
                item(admob, PushType.AD, PushType.AD, "a2", 2), item(tt, PushType.AD, PushType.AD, "t1", 3))));
        maps.put(PushType.Video, new ArrayList<>(Arrays.asList(item(vungle, PushType.Video, PushType.Video, "v1", 1))));
        return maps;
    }

    private static List<String> ids(List<PushItem> items) {
        List<String> ids = new ArrayList<>();
        for (PushItem item : items) ids.add(item.mUnitId);
        // Sorting lets rounds be compared whatever order a loader returns them in.
        ids.sort(null);
        return ids;
    }

    @Test
    public void eachLoaderHandsOutItsRoundsUntilItsQueuesAreEmpty() {
        // By units, a round takes the first unit of each type's queue. So round one is a1 and v1,
        // which finishes Video, and AD needs two more rounds.
        ILoader units = new ILoader_MulQueue_WithUnits_Impl(queues());
        assertEquals(List.of("a1", "v1"), ids(units.getNextInitItems(PushType.Null)));
        assertTrue(units.isInitFinished(PushType.Video));
        // Null asks about every queue, and it is not finished while AD still holds units.
        assertFalse(units.isInitFinished(PushType.Null));
        assertEquals(List.of("a2"), ids(units.getNextInitItems(PushType.AD)));
        assertEquals(List.of("t1"), ids(units.getNextInitItems(PushType.AD)));
        assertTrue(units.isInitFinished(PushType.AD));
        assertTrue(units.isInitFinished(PushType.Null));

        // By channels, a round takes the first unit of each channel in each queue. So a1 and t1
        // load together, and a2 waits for the next round.
        ILoader channels = new ILoader_MulQueue_WithChannels_Impl(queues());
        assertEquals(List.of("a1", "t1", "v1"), ids(channels.getNextInitItems(PushType.Null)));
        assertEquals(List.of("a2"), ids(channels.getNextInitItems(PushType.AD)));
        assertTrue(channels.isInitFinished(PushType.Null));

        // One queue hands out all units in a single sequence, one per round, AD's before Video's,
        // even though Video is passed.
        ILoader one = new ILoader_OneQueue_Impl(queues());
        List<String> order = new ArrayList<>();
        while (!one.isInitFinished(PushType.Null)) {
            List<PushItem> round = one.getNextInitItems(PushType.Video);
            assertEquals(1, round.size());
            order.add(round.get(0).mUnitId);
        }
        assertEquals(List.of("a1", "a2", "t1", "v1"), order);
    }

    @Test
    public void theRemoteLoadTypeChoosesTheLoader() throws Exception {
        // ad_load_type 1 selects channels, 2 selects one queue, and any other value, such as 7,
        // selects units.
        Object[][] cases = {{1L, ILoader_MulQueue_WithChannels_Impl.class}, {2L, ILoader_OneQueue_Impl.class},
                {7L, ILoader_MulQueue_WithUnits_Impl.class}};
        try {
            for (Object[] c : cases) {
                // Setting a remote default is how the test supplies ad_load_type.
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ad_load_type", c[0]));
                // Clearing the loader on each pass makes startInit build a new one.
                setStatic(LoaderManager.class, "_loaderImpl", null);
                LoaderManager.startInit();
                assertEquals(c[1], getStatic(LoaderManager.class, "_loaderImpl").getClass());
            }
        } finally {
            // Resetting the defaults keeps later tests from inheriting this load type.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
        }
    }

    @Test
    public void byChannelsTheNextRoundWaitsForEveryChannelOfTheRound() throws Exception {
        // There are two channels on two levels: admob-1 and tt-1 make the first round, admob-2 and
        // tt-2 the second.
        List<PushItem> units = List.of(item(admob, PushType.AD, PushType.AD, "admob-1", 1),
                item(tt, PushType.AD, PushType.AD, "tt-1", 2), item(admob, PushType.AD, PushType.AD, "admob-2", 3),
                item(tt, PushType.AD, PushType.AD, "tt-2", 4));
        for (PushItem unit : units) {
            PushPoolManager.addPushItem(PushType.AD, unit);
            LoaderManager.addUnitItem(unit);
        }
        // Every load fails, so each round ends only by failure.
        AdNetworkStandIn.loadError = 3;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ad_load_type", 1L));
        try {
            LoaderManager.startInit();
            // every level is tried once the one before it has failed on both channels
            assertTrue(idleUntil(() -> units.stream().allMatch(u -> u.mLoadStatus == UnitLoadStatus.FAILED)));
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
        }
    }

    @Test
    public void aChannelLoadsOneUnitOfATypeAtATime() {
        // A channel may load a unit of a type only while none of its units of that type is LOADING
        // or SUCCESS. IDLE and TIMEOUT leave it free, and other types and other channels are not
        // affected.
        PushItem loading = item(admob, PushType.AD, PushType.AD, "l1", 1);
        PushPoolManager.addPushItem(PushType.AD, loading);
        assertTrue(PushPoolManager.checkCanLoadChannelType(admob, PushType.AD));
        loading.mLoadStatus = UnitLoadStatus.LOADING;
        assertFalse(PushPoolManager.checkCanLoadChannelType(admob, PushType.AD));
        assertTrue(PushPoolManager.checkCanLoadChannelType(admob, PushType.Video));
        assertTrue(PushPoolManager.checkCanLoadChannelType(tt, PushType.AD));
        loading.mLoadStatus = UnitLoadStatus.SUCCESS;
        assertFalse(PushPoolManager.checkCanLoadChannelType(admob, PushType.AD));
        loading.mLoadStatus = UnitLoadStatus.TIMEOUT;
        assertTrue(PushPoolManager.checkCanLoadChannelType(admob, PushType.AD));
    }

    @Test
    public void vipUsersQueueNoAdNativeOrBannerPoolUnits() throws Exception {
        // With is_vip 1, units from the AD, Native and Banner pools are not queued. Units from the
        // Null and Video pools are, under the queue of their unit type.
        DataCenter.SetIntToSp("is_vip", 1);
        for (PushType pool : PushType.values()) {
            // Each pool type gets a unit of type Video, so the Video queue shows which pools
            // passed.
            LoaderManager.addUnitItem(item(admob, pool, PushType.Video, "vip-" + pool, 1));
        }
        HashMap<PushType, List<PushItem>> maps = getStatic(LoaderManager.class, "maps");
        assertEquals(List.of("vip-Null", "vip-Video"), ids(maps.get(PushType.Video)));
    }

    @Test
    public void aLoadThatDoesNotAnswerTimesOutAndTheQueueMovesOn() throws Exception {
        // the controllers load no Banner units, so a Banner load never answers
        PushItem first = item(admob, PushType.Banner, PushType.Banner, "b1", 1);
        PushItem second = item(facebook, PushType.Banner, PushType.Banner, "b2", 2);
        for (PushItem unit : List.of(first, second)) {
            PushPoolManager.addPushItem(PushType.Banner, unit);
            LoaderManager.addUnitItem(unit);
        }
        // Both Banner units share one queue, so the second stays IDLE while the first is LOADING.
        LoaderManager.startInit();
        assertEquals(UnitLoadStatus.LOADING, first.mLoadStatus);
        assertEquals(UnitLoadStatus.IDLE, second.mLoadStatus);
        // At 14 s the first load is still waiting. The timeout falls between 14 and 15 s, marks it
        // TIMEOUT and starts the second.
        idleFor(14_000);
        assertEquals(UnitLoadStatus.LOADING, first.mLoadStatus);
        idleFor(1_000);
        assertEquals(UnitLoadStatus.TIMEOUT, first.mLoadStatus);
        assertEquals(UnitLoadStatus.LOADING, second.mLoadStatus);
    }
}
