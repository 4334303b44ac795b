/*
 * Runs header bidding per ad type. init stores the configured items, builds a two-segment A/B test
 * and fetches Applovin and Facebook bid tokens in a background task. Once the tokens arrive, it
 * starts one auction per type. In each auction, Facebook and Applovin items bid live in segment A,
 * while other channels enter a waterfall at their configured ecpm. The ordered auction result goes
 * into bidResultMap, and cacheItem walks it on the UI thread, loading one entry at a time through
 * the channel's BidBase and moving the index kept in `cache` forward on each mismatch or failure.
 * getCurrentItem, findItem and notifyWinner then read this shared state.
 */
package com.games.gp.sdks.bidding;

import com.facebook.biddingkit.abtesting.ABAuction;
import com.facebook.biddingkit.abtesting.ABTestSegment;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.ad.ApplovinBid;
import com.games.gp.sdks.bidding.ad.BidBase;
import com.games.gp.sdks.bidding.ad.FBBid;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.bidding.base.BidTokenCallback;
import com.games.gp.sdks.bidding.base.BidTokenTask;
import com.games.gp.sdks.bidding.impl.ABTestImpl;
import com.games.gp.sdks.bidding.impl.ABTestSegmentImpl;
import com.games.gp.sdks.bidding.impl.WaterfallEntryImpl;
import com.games.gp.sdks.bidding.impl.WaterfallImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BiddingManager {
    /**
     * Created eagerly, so every caller shares the one instance and its maps.
     */
    private static BiddingManager _instance = new BiddingManager();
    private String mApplovinBidToken;

    public static BiddingManager getInstance() {
        return _instance;
    }

    //配置广告加载信息
    private HashMap<PushType, List<PushItem>> cacheMap = new HashMap<>();
    //Facebook bid token
    private String mFacebookBidToken;
    //A/B测试类
    private ABTestImpl mAbTest;
    //A/B组1
    private ABTestSegment mTestA;
    //A/B组2
    private ABTestSegment mTestB;
    //key:类型, value:竞标
    private HashMap<PushType, ABAuction> mAuctionMap = new HashMap<>();
    //key:类型, value:竞标结果(有序)
    private HashMap<PushType, List<WaterfallEntry>> bidResultMap = new HashMap<>();
    //key:类型, value:当前尝试加载的竞标结果索引
    private final HashMap<PushType, Integer> cache = new HashMap<>();
    //各渠道对应的bid实现
    private HashMap<ChannelType, BidBase> channelBidBaseMap = new HashMap<>();

    /**
     * If no adapter exists for the channel, it returns without calling the callback, so the
     * cacheItem retry chain stops there.
     */
    private void loadItem(final PushItem item, String bid, final Action<Boolean> callback) {
        BidBase bidBase = channelBidBaseMap.get(item.mChannel);
        if (bidBase == null) {
            Logger.i("cant find" + item.mChannel + "adapter");
            return;
        }

        bidBase.load(item, bid, callback);
    }

    /**
     * Reports the entry actually shown to that type's auction; it does nothing for items cacheItem
     * never bound or types whose auction was never built.
     */
    public void notifyWinner(PushItem item) {
        if (item == null || item.bindWaterEntry == null) {
            return;
        }
        if (!mAuctionMap.containsKey(item.mPoolType)) {
            return;
        }
        ABAuction auction = mAuctionMap.get(item.mPoolType);
        if (auction != null) {
            auction.notifyDisplayWinner(item.bindWaterEntry);
        }
    }

    /**
     * Returns the first configured item, in list order, whose channel controller reports it ready,
     * or null.
     */
    public PushItem getCurrentItem(PushType type) {
        List<PushItem> pushItems = cacheMap.get(type);
        if (pushItems == null) {
            return null;
        }
        for (PushItem item : pushItems) {
            BaseAdController adController = item.mChannel.AdController();
            if (adController != null && adController.isReady(item)) {
                return item;
            }
        }
        return null;
    }

    public PushItem findItem(PushType type, String unit) {
        List<PushItem> pushItems = cacheMap.get(type);
        if (pushItems == null) {
            return null;
        }
        for (PushItem item : pushItems) {
            // Matches case-insensitively and returns the first hit.
            if (item.mUnitId.equalsIgnoreCase(unit)) {
                return item;
            }
        }
        return null;
    }

    //按竞标结果顺序加载版位，失败时尝试下一个
    public void cacheItem(final PushType type) {
        List<WaterfallEntry> list = bidResultMap.get(type);
        if (list == null)
            return;

        // The first call for a type starts at entry 0.
        if (!cache.containsKey(type))
            cache.put(type, 0);

        int index = 0;
        if (cache.containsKey(type))
            index = cache.get(type);

        // The index ran past the list because every entry was skipped or failed to load, so
        // loading stops.
        if (index >= list.size()) {
            Logger.i("加载失败，无可用的版位");
            return;
        }

        final int localIndex = index;
        WaterfallEntry waterfallEntry = list.get(index);
        String entryName = waterfallEntry.getEntryName();
        Bid entryBid = waterfallEntry.getBid();
        Logger.i("entryBid != null");
        Logger.i("entryName:" + entryName);
        List<PushItem> itemList = cacheMap.get(type);

        // Bidder entries carry a Bid whose placement id names the unit, while waterfall entries
        // from doAuction have a null bid and use the unit id as their entry name.
        String localId = entryName;
        if (entryBid != null)
            localId = entryBid.getPlacementId();

        PushItem finalItem = null;
        if (itemList != null) {
            for (PushItem item : itemList) {
                if (localId.equals(item.mUnitId)) {
                    finalItem = item;
                    break;
                }
            }

            // This entry has no configured item, so it is skipped and the next one is tried
            // recursively.
            if (finalItem == null) {
                index++;
                cache.put(type, index);
                cacheItem(type);
                return;
            }

            final PushItem finalItem1 = finalItem;
            // Binding the entry lets notifyWinner report it later.
            finalItem.bindWaterEntry = waterfallEntry;
            // Waterfall entries load with an empty payload.
            String payload = entryBid == null ? "" : entryBid.getPayload();
            loadItem(finalItem, payload, new Action<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (value) {
                        Logger.i("加载成功: " + finalItem1);
                    } else {
                        Logger.i("加载失败: " + finalItem1);
                        // The captured index is used instead of re-reading cache, so each failure
                        // moves exactly one past this entry. For example, with 3 entries where
                        // entry 1 and entry 2 fail, the index becomes 2 and then 3, and the next
                        // call stops.
                        int index = localIndex + 1;
                        cache.put(type, index);
                        cacheItem(type);
                    }
                }
            });
        }
    }

    //初始化
    public void init(boolean useABTest, HashMap<PushType, List<PushItem>> pushItemMaps) {
        BiddingKit.init(GlobalHelper.getmCurrentActivity());
        Logger.i("useABTest:" + useABTest);

        // Returns before the A/B test, tokens or auctions exist.
        if (pushItemMaps.isEmpty()) {
            Logger.i("没有获取到pushItem");
            return;
        }

        //创建A/B测试类
        createAbTest(useABTest);
        // The caller's map is kept by reference and read by every later lookup.
        cacheMap = pushItemMaps;
        final Set<PushType> pushTypes = pushItemMaps.keySet();
        Logger.i("tag", "start get token");
        //获取Token
        new BidTokenTask(GlobalHelper.getmCurrentActivity(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String applovinBidToken, String facebookBidToken) {
                mFacebookBidToken = facebookBidToken;
                mApplovinBidToken = applovinBidToken;
                Logger.i("fbToken:" + mFacebookBidToken);
                Logger.i("apToken:" + mApplovinBidToken);
                for (PushType type : pushTypes) {
                    doAuction(type);
                }
            }
        }).execute();
    }

    /**
     * useABTest makes segment A current, and doAuction gives segment A the Facebook and Applovin
     * bidders; otherwise segment B, which holds only a null bidder, is current.
     */
    private void createAbTest(boolean useABTest) {
        //创建A/B测试类
        mAbTest = new ABTestImpl();
        //创建A/B组
        mTestA = new ABTestSegmentImpl("testA");
        mTestB = new ABTestSegmentImpl("testB");
        mAbTest.addSegment(mTestA);
        mAbTest.addSegment(mTestB);
        mAbTest.setCurrent(useABTest ? mTestA : mTestB);
    }

    private void doAuction(final PushType type) {
        Logger.i("Get " + type + " Bid");
        ABAuction.Builder abAuctionBuilder = new ABAuction.Builder(mAbTest);
        abAuctionBuilder.addBidder(mTestB, null);
        WaterfallImpl waterfall = new WaterfallImpl();

        // Returns before an auction for this type is put in mAuctionMap.
        final List<PushItem> items = cacheMap.get(type);
        if (items == null)
            return;

        for (PushItem item : items) {
            // Besides returning the adapter, create() registers it in channelBidBaseMap, which
            // loadItem needs later.
            final BidBase bidBase = create(item);
            if (bidBase == null)
                continue;

            if (item.mChannel == ChannelType.facebook || item.mChannel == ChannelType.applovin) {
                // createdBid() can be null, for example when the Applovin token is missing.
                abAuctionBuilder.addBidder(mTestA, bidBase.createdBid());
            } else {
                // A null bid marks a waterfall entry, and its entry name is the unit id that
                // cacheItem matches on.
                waterfall.insert(new WaterfallEntryImpl(null, item.ecpm, item.mUnitId));
                Logger.i("waterfall insert " + item.mChannel + ",ecpm:" + item.ecpm + ",mUnitId:" + item.mUnitId);
            }
        }

        ABAuction abAuction = abAuctionBuilder.build();
        mAuctionMap.put(type, abAuction);
        //开始竞标
        abAuction.startABAuction(waterfall, new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                Logger.i("Auction Completed");
                // The entries are copied in the waterfall's iteration order, with the first one
                // logged as the winner. An empty waterfall leaves bidResultMap unchanged, and
                // nothing is loaded.
                Iterator<WaterfallEntry> iterator = waterfall.entries().iterator();
                if (iterator.hasNext()) {
                    WaterfallEntry winningEntry = iterator.next();
                    Logger.i(type + "bid: winner is " + winningEntry.getEntryName());
                    List<WaterfallEntry> list = new ArrayList<>();
                    for (WaterfallEntry entry : waterfall.entries())
                        list.add(entry);
                    bidResultMap.put(type, list);
                    // Loading starts on the UI thread.
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheItem(type);
                        }
                    });
                } else {
                    Logger.i("abTest error, WaterfallEntry is null");
                }
            }
        });
    }

    /**
     * Builds the channel's adapter and records it for loadItem. For channels other than Applovin
     * and Facebook, ChannelType.Bid may return null; the map is then left as it is and doAuction
     * skips the item.
     */
    private BidBase create(final PushItem item) {
        BidBase b;

        switch (item.mChannel) {
            case applovin: {
                ApplovinBid applovinBid = new ApplovinBid(item);
                // Reads the token as it stands now, which is why doAuction runs only after the
                // tokens arrive.
                applovinBid.setToken(mApplovinBidToken);
                b = applovinBid;
                channelBidBaseMap.put(item.mChannel, b);
                break;
            }
            case facebook: {
                FBBid fbBid = new FBBid(item);
                fbBid.setToken(mFacebookBidToken);
                b = fbBid;
                channelBidBaseMap.put(item.mChannel, b);
                break;
            }
            default: {
                b = item.mChannel.Bid(item);
                if (b != null)
                    channelBidBaseMap.put(item.mChannel, b);
                break;
            }
        }

        return b;
    }
}
