/*
 * Tests the bidding side. ABGroupHelper picks the group from the id, and BiddingManager runs an
 * auction of real-time bids against the configured ecpm and tells the winner. The auction's
 * waterfall loads one entry at a time, and a failure or timeout moves on to the next entry.
 * startInBiddingGroup runs the full init with id 0 and waits until both the AD and Video auctions
 * have a current unit.
 */
package com.games.gp.sdks.bidding;

import static com.games.gp.sdks.ad.channel.ChannelType.*;
import static org.junit.Assert.*;

import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.bidding.impl.WaterfallEntryImpl;
import com.games.gp.sdks.bidding.impl.WaterfallImpl;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The A/B group, the BiddingManager auction and the loading of its waterfall. */
public class BiddingTest extends SdkTestBase {

    private static BiddingManager bidding() {
        return BiddingManager.getInstance();
    }

    private void startInBiddingGroup() throws Exception {
        AdSDKApi.init(activity, "0");
        assertTrue(ABGroupHelper.isBiddingGroup());
        assertTrue(idleUntil(() -> bidding().getCurrentItem(PushType.AD) != null
                && bidding().getCurrentItem(PushType.Video) != null));
    }

    @Test
    public void theStartInTheBiddingGroupLoadsTheAuctionWinners() throws Exception {
        startInBiddingGroup();
        // AppLovin's real-time bid (2.0) beats the ecpm of admob (1.5) and vungle (0.8)
        PushItem ad = bidding().getCurrentItem(PushType.AD);
        assertEquals("applovin-interstitial-1", ad.mUnitId);
        // bindWaterEntry ties the unit to the entry that won, here applovin's bid.
        assertEquals("applovin", ad.bindWaterEntry.getBid().getBidderName());
        // admob's ecpm (3.0) beats Facebook's bid (1.8)
        assertEquals("admob-rewarded-1", bidding().getCurrentItem(PushType.Video).mUnitId);
        // A unit whose bid lost is left with no entry bound.
        assertNull(bidding().findItem(PushType.Video, "fb-rewarded-1").bindWaterEntry);
    }

    @Test
    public void notifyWinnerReachesTheAuctionOfTheUnitsPool() throws Exception {
        startInBiddingGroup();
        bidding().notifyWinner(bidding().getCurrentItem(PushType.AD));
        assertTrue(logged("applovin applovin-interstitial-1 told winner applovin"));
        // Only the winning unit's own auction is told, so the Video auction's bidder logs nothing.
        assertFalse("the Video auction's bidder is not told", logged("fb-rewarded-1 told winner"));
    }

    @Test
    public void theGroupFollowsTheIdsParityAndIsKeptOnceSet() {
        // The odd id 3 gives the waterfall group, and the result is stored in abTestResult.
        ABGroupHelper.initGroup("3");
        assertFalse(ABGroupHelper.isBiddingGroup());
        // Once a group is stored, the even id 2 does not change it.
        ABGroupHelper.initGroup("2");
        assertFalse("kept once set", ABGroupHelper.isBiddingGroup());

        // -1 in abTestResult clears the stored group, so the next id decides again; -4 is even and
        // gives the bidding group.
        DataCenter.SetIntToSp("abTestResult", -1);
        ABGroupHelper.initGroup("-4");
        assertTrue(ABGroupHelper.isBiddingGroup());

        DataCenter.SetIntToSp("abTestResult", -1);
        // An empty id still stores a group, either 0 or 1.
        ABGroupHelper.initGroup("");
        int group = DataCenter.GetIntFromSp("abTestResult", -1);
        assertTrue(group == 0 || group == 1);
    }

    @Test
    public void theWaterfallKeepsItsEntriesHighestCpmFirst() {
        WaterfallImpl waterfall = new WaterfallImpl();
        waterfall.insert(new WaterfallEntryImpl(null, 1.0, "low"));
        waterfall.insert(new WaterfallEntryImpl(null, 3.0, "high"));
        waterfall.insert(new WaterfallEntryImpl(null, 2.0, "middle"));
        // The second 3.0 goes after the first 3.0, and 2.0 earlier stopped at index 1 in [3.0,
        // 1.0]. The result is high, high-later, middle, low.
        waterfall.insert(new WaterfallEntryImpl(null, 3.0, "high-later"));
        List<String> names = new ArrayList<>();
        for (WaterfallEntry entry : waterfall.entries()) names.add(entry.getEntryName());
        assertEquals(List.of("high", "high-later", "middle", "low"), names);
    }

    private static HashMap<PushType, List<PushItem>> pool(PushItem... items) {
        // The map holds only an AD pool, with the units in the order given.
        HashMap<PushType, List<PushItem>> map = new HashMap<>();
        map.put(PushType.AD, new ArrayList<>(List.of(items)));
        return map;
    }

    @Test
    public void aFailedLoadMovesToTheNextEntry() throws Exception {
        // unity loads no AD unit: its load times out after 15 s
        PushItem unityAd = item(unity, PushType.AD, PushType.AD, "c-unity-ad", 1);
        // ecpm 5 ranks unity above admob's 1, so unity loads first even though it is listed
        // second.
        unityAd.ecpm = 5;
        PushItem admobAd = item(admob, PushType.AD, PushType.AD, "c-admob-ad", 2);
        admobAd.ecpm = 1;
        bidding().init(true, pool(admobAd, unityAd));
        assertTrue(idleUntil(() -> unityAd.mLoadStatus == UnitLoadStatus.LOADING));
        // admob stays IDLE while unity's load runs, because entries load one at a time.
        assertEquals(UnitLoadStatus.IDLE, admobAd.mLoadStatus);
        idleFor(15_000);
        // After the timeout, the next entry, admob, loads and becomes the current unit.
        assertTrue(idleUntil(() -> bidding().getCurrentItem(PushType.AD) == admobAd));
        assertEquals(UnitLoadStatus.TIMEOUT, unityAd.mLoadStatus);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEntryWithNoConfiguredUnitIsSkipped() throws Exception {
        PushItem admobAd = item(admob, PushType.AD, PushType.AD, "s-admob-ad", 1);
        bidding().init(true, pool(admobAd));
        assertTrue(idleUntil(() -> admobAd.mLoadStatus == UnitLoadStatus.SUCCESS));
        // The loaded unit is reset and renamed, so only the second entry's name matches it.
        admobAd.mLoadStatus = UnitLoadStatus.IDLE;
        admobAd.mUnitId = "s-admob-ad-2";

        List<WaterfallEntry> result = new ArrayList<>();
        // A higher-CPM entry named after no configured unit sits ahead of one matching the renamed
        // admob unit.
        result.add(new WaterfallEntryImpl(null, 9, "no-such-unit"));
        result.add(new WaterfallEntryImpl(null, 1, "s-admob-ad-2"));
        // The private AD auction result is replaced with this list, and the cached AD unit is
        // dropped, so cacheItem works from the list alone.
        for (String name : new String[]{"bidResultMap", "cache"}) {
            Field f = BiddingManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((HashMap<PushType, Object>) f.get(bidding())).remove(PushType.AD);
            if (name.equals("bidResultMap")) ((HashMap<PushType, Object>) f.get(bidding())).put(PushType.AD, result);
        }
        // cacheItem walks the entries highest first and passes over no-such-unit. It binds the
        // second entry to the unit with that id and loads the unit.
        bidding().cacheItem(PushType.AD);
        assertSame(result.get(1), admobAd.bindWaterEntry);
        assertTrue(idleUntil(() -> admobAd.mLoadStatus == UnitLoadStatus.SUCCESS));
    }
}
