/*
 * Tests AdSDKApi.show end to end. waterfallWith gives a config to dealAdData in group 1 and lets
 * loading run. show sends one request and reads which unit config.mItem ended up with, and results
 * collects the callbacks. The tests cover success reporting with play counts, failure with no
 * ready unit or a skipped video, the daily and loop limits, the order of an in-order pool, and
 * weighted draws from a rate pool.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.*;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.BiddingManager;
import com.games.gp.sdks.bidding.ABGroupHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetworkStandIn;

/** AdSDKApi.show picks a ready unit, shows it and reports back to the game. */
public class ShowTest extends SdkTestBase {

    /** Starts the waterfall group with pools ("ad_type;pop_type;detail,detail") and loads them. */
    private void waterfallWith(String... pools) throws Exception {
        ABGroupHelper.initGroup("1");
        StringBuilder data = new StringBuilder();
        for (String pool : pools) {
            String[] parts = pool.split(";");
            // Each pool becomes one data object, and its detail part is split on commas into
            // separate JSON strings; for example, "1;1;a,b" gives
            // {"ad_type":1,"pop_type":1,"ad_detail":["a","b"]}.
            data.append(data.length() > 0 ? "," : "").append("{\"ad_type\":").append(parts[0])
                    .append(",\"pop_type\":").append(parts[1]).append(",\"ad_detail\":[\"")
                    .append(parts[2].replace(",", "\",\"")).append("\"]}");
        }
        AdController.getInstance().dealAdData(new JSONObject("{\"status\":1,\"data\":[" + data + "]}"));
        // 100 ms of main-looper time lets the posted loads finish before any show.
        idleFor(100);
    }

    /** Shows a unit of the pool and lets it play; the unit picked, or null. */
    private PushItem show(PushType type) {
        PushAdConfig config = request(type, 1);
        AdSDKApi.show(config);
        // The 100 ms let the ad play and its callbacks run.
        idleFor(100);
        // mItem holds the unit that was picked, and stays null when no unit was ready.
        return config.mItem;
    }

    private List<String> shows(PushType type, int times) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            PushItem item = show(type);
            // null keeps the place of a show that found no unit.
            ids.add(item == null ? null : item.mUnitId);
        }
        return ids;
    }

    @Test
    public void aShownVideoReportsSuccessAndCountsThePlayInTheWaterfallGroup() throws Exception {
        waterfallWith("2;1;admob|1|5|2|2|app|show-admob-video|1");
        PushItem shown = show(PushType.Video);
        assertEquals("show-admob-video", shown.mUnitId);
        assertEquals(List.of("OnSuccess 2"), results);
        // One play is counted for today.
        assertEquals(1, PushController.getPushItemAlreadyPlayTimesToday(shown));
        assertTrue(logged("track admob_v"));
        assertTrue(logged("event AdImpression"));
        // the shown unit is loaded again for the next show
        assertNull(show(PushType.Video));
        // The show right after the first finds nothing, because the reload is still running; by
        // the show after that, the unit is ready again.
        assertEquals("show-admob-video", show(PushType.Video).mUnitId);
    }

    @Test
    public void aShownAdReportsSuccessAndCountsThePlayInTheBiddingGroup() throws Exception {
        // Id 0 puts the SDK in the bidding group, and init runs the whole start, so the test waits
        // for the AD auction to pick a unit.
        AdSDKApi.init(activity, "0");
        assertTrue(idleUntil(() -> BiddingManager.getInstance().getCurrentItem(PushType.AD) != null));
        PushItem shown = show(PushType.AD);
        assertEquals("applovin-interstitial-1", shown.mUnitId);
        assertEquals(List.of("OnSuccess 1"), results);
        assertEquals(1, PushController.getPushItemAlreadyPlayTimesToday(shown));
        // Showing the auction winner tells its bidder that it won.
        assertTrue(logged("applovin applovin-interstitial-1 told winner applovin"));
    }

    @Test
    public void noReadyUnitFailsAtOnce() throws Exception {
        // Only a Banner unit is configured, and Banner loads get no answer. So both the Banner and
        // the Native show fail at once, with type codes 3 and 4.
        waterfallWith("3;1;admob|1|5|2|3|app|show-banner|1");
        assertNull(show(PushType.Banner));
        assertNull(show(PushType.Native));
        assertEquals(List.of("OnFail 3", "OnFail 4"), results);
    }

    @Test
    public void aSkippedVideoFails() throws Exception {
        waterfallWith("2;1;applovin|1|5|2|2|app|skipped-video|1");
        // The video is reported as skipped, so the game gets OnFail and no play is counted.
        AdNetworkStandIn.userSkips = true;
        PushItem shown = show(PushType.Video);
        assertEquals(List.of("OnFail 2"), results);
        assertEquals(0, PushController.getPushItemAlreadyPlayTimesToday(shown));
    }

    @Test
    public void aUnitPlaysNoMoreThanItsDailyLimit() throws Exception {
        // This line allows two plays a day, so the third show finds no unit and reports OnFail 1.
        waterfallWith("1;1;tt|1|2|5|1|app|daily-unit|1");
        assertEquals(List.of("daily-unit", "daily-unit"), shows(PushType.AD, 2));
        assertNull(show(PushType.AD));
        assertEquals(List.of("OnSuccess 1", "OnSuccess 1", "OnFail 1"), results);
    }

    @Test
    public void inOrderTheLowestPriorityComesFirstAndEachUnitKeepsItsLoop() throws Exception {
        // both networks' units stay ready once shown; each may play once a loop
        waterfallWith("1;1;applovin|2|9|1|1|app|loop-second|1,tt|1|9|1|1|app|loop-first|1");
        // loop-first has the smaller priority value and plays first. Once each unit has played
        // once, the loop starts over, which gives the alternation.
        assertEquals(List.of("loop-first", "loop-second", "loop-first", "loop-second"), shows(PushType.AD, 4));
    }

    @Test
    public void byRateTheUnitsAreDrawnByWeight() throws Exception {
        // pop_type 0 draws by rate. With weights 0 and 100 the draw is certain, so the zero-weight
        // unit never plays.
        waterfallWith("1;0;tt|0|9|9|1|app|never-drawn|1,applovin|100|9|9|1|app|always-drawn|1");
        assertEquals(List.of("always-drawn", "always-drawn", "always-drawn"), shows(PushType.AD, 3));
    }
}
