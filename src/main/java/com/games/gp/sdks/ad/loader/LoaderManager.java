/*
 * Registers ad units and drives their loading round by round. addUnitItem drops duplicate units
 * and files each one twice: by unit type into maps, which is given to the loader strategy, and by
 * pool type into loadedItem, which is handed to bidding. startInit then either starts bidding or
 * runs the waterfall. In the waterfall, initNext takes the loader's next batch, groups it by
 * channel, and asks each channel to load its list. When every answer for a unit type has arrived,
 * it starts the next round for that type. Units should be added before startInit, because both
 * paths work from these collections.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.ABGroupHelper;
import com.games.gp.sdks.bidding.BiddingManager;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoaderManager {

    private static ILoader _loaderImpl = null;

    /**
     * The strategy is picked once, from remote config, and then cached. A later change to the
     * config does not switch strategies.
     */
    private static ILoader getLoader() {
        if (_loaderImpl!=null){
            return _loaderImpl;
        }
        long loaderType  = FirebaseRemoteConfigManager.getLoadType();
        printLog("loaderType==>"+loaderType);
        // 1 selects the per-channel multi-queue loader and 2 the single-queue loader. Any other
        // value, including 0, selects the per-unit multi-queue loader.
        if (loaderType ==1L){
            _loaderImpl = new ILoader_MulQueue_WithChannels_Impl(maps);
        }else if (loaderType ==2L){
            _loaderImpl = new ILoader_OneQueue_Impl(maps);
        }else{
            _loaderImpl = new ILoader_MulQueue_WithUnits_Impl(maps);
        }
        return _loaderImpl;
    }

    private static void printLog(String msg) {
        Logger.i("LoaderManager", msg);
    }

    //key为广告类型(banner/ad)
    private static HashMap<PushType, List<PushItem>> maps = new HashMap<>();
    private static HashMap<PushType, List<PushItem>> loadedItem = new HashMap<>();
    private static ArrayList<String> cacheTmp = new ArrayList<>();

    public static void addUnitItem(PushItem item) {
        printLog("[缓存队列] :" + item);
        if (item == null || item.mChannel == ChannelType.Null) {
            return;
        }
        // VIP users never queue pool types AD, Native or Banner. Other pool types, such as Video,
        // are still added.
        if (AdSDKApi.IsVip() && (item.mPoolType == PushType.AD || item.mPoolType == PushType.Native || item.mPoolType == PushType.Banner)) {
            return;
        }

        // The key looks like "admob_Video_u1". cacheTmp is never cleared here, so a unit that has
        // been registered once is ignored afterwards.
        String key = item.mChannel + "_" + item.mUnitType + "_" + item.mUnitId;
        if (cacheTmp.contains(key)) {
            printLog("[缓存队列] 已经缓存过广告单元: " + item);
            return;
        }
        cacheTmp.add(key);
        if (!maps.containsKey(item.mUnitType)) {
            maps.put(item.mUnitType, new ArrayList<PushItem>());
        }

        // PushItem does not override equals, so this only catches the same object being added
        // twice.
        if (!maps.get(item.mUnitType).contains(item)) {
            maps.get(item.mUnitType).add(item);
        }

        if (!loadedItem.containsKey(item.mPoolType)){
            loadedItem.put(item.mPoolType,new ArrayList<PushItem>());
        }
        loadedItem.get(item.mPoolType).add(item);
    }

    public static void startInit() {
        if (ABGroupHelper.isBiddingGroup()) {
            //竞价模式
            BiddingManager.getInstance().init(true, loadedItem);
        } else {
            //瀑布流模式
            initNext(PushType.Null);
        }
    }

    /**
     * oldType is the unit type whose round just ended, or PushType.Null on the first call. The
     * loader decides from it what comes next.
     */
    public static void initNext(final PushType oldType) {
        printLog("[加载队列] initNext" + oldType);
        if (getLoader().isInitFinished(oldType)) {
            printLog("[加载队列] " + oldType + "的所有渠道的初始化已经完成");
            return;
        }

        List<PushItem> items = getLoader().getNextInitItems(oldType);
        printLog("[加载队列] " + items.size());
        
        HashMap<ChannelType, List<PushItem>> map = new HashMap<>();
        
        // 0 means no item of that unit type passed the channel check this round; otherwise it
        // counts the queued items whose load results are still to come.
        final HashMap<PushType, Integer> pendingLoads = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            PushItem item = items.get(i);
            if (!pendingLoads.containsKey(item.mUnitType)){
                pendingLoads.put(item.mUnitType,0);
            }

            printLog("[加载队列] 准备加载: " + item);
            //检查渠道加载数量
            if (!PushPoolManager.checkCanLoadChannelType(item.mChannel, item.mUnitType)) {
                printLog("[加载队列] 可以加载加载: " + item);
                continue;
            }
            if (!map.containsKey(item.mChannel)) {
                map.put(item.mChannel, new ArrayList<PushItem>());
            }
            map.get(item.mChannel).add(item);
            pendingLoads.put(item.mUnitType, pendingLoads.get(item.mUnitType) + 1);
        }

        // When nothing passed the check, this asks again with the same oldType. Whether it moves
        // on depends on the loader's isInitFinished and getNextInitItems.
        if (map.isEmpty()) {
            initNext(oldType);
        } else {
            // A type with 0 pending loads will never get a callback this round, so its next round
            // starts right away.
            Iterator<PushType> it_type = pendingLoads.keySet().iterator();
            while (it_type.hasNext()){
                PushType pt = it_type.next();
                int pending = pendingLoads.get(pt);
                if (pending==0){//当前的pt没能加载出来，则直接进行下一轮
                    printLog("[加载队列] 当轮无可加载广告，直接进行下一轮");
                    initNext(pt);
                }
            }            
            Iterator<ChannelType> it = map.keySet().iterator();
            while (it.hasNext()) {
                final ChannelType channel = it.next();
                // pendingLoads is created for each call, so every round's listeners count down
                // their own totals.
                ChannelManager.getChannel(channel).doLoadUnits(map.get(channel), new OnResultListener() {
                    @Override
                    public void OnResult(boolean isSucc, Object obj) {
                        PushItem item = ((PushItem)obj);
                        printLog("[加载队列] 加载结果: "+item);
                        if (item!=null){
                            // The load answer has arrived, so the item's init callback is dropped.
                            item.mInitCallback =null;
                            // The next round of a unit type starts once every channel has answered
                            // for this round's items of that type.
                            pendingLoads.put(item.mUnitType, pendingLoads.get(item.mUnitType) - 1);
                            // Suppose admob gets two Video items and facebook gets one. The count
                            // starts at 3, and the third callback brings it to 0, which calls
                            // initNext(Video).
                            if (pendingLoads.get(item.mUnitType) <= 0) {
                                initNext(item.mUnitType);
                            }
                        }
                    }
                });
            }
        }
    }

}
