package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.bidding.base.BaseAdController;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The configured pools (pool type → units), channel configs and pop types, and the pick of the
 * unit to show.
 */
public class PushPoolManager {
    private static final List<ADAdvanceConfig> advanceConfigs = new ArrayList<>();
    private static final HashMap<PushType, PopType> popTypes = new HashMap<>();
    private static final HashMap<ChannelType, PushChannelItem> channelConfigs = new HashMap<>();
    private static final HashMap<PushType, List<PushItem>> pools = new HashMap<>();
    private static final Random random = new Random();

    public static void addAdvanceConfig(ADAdvanceConfig config) {
        advanceConfigs.add(config);
    }

    public static void setPopType(PushType poolType, PopType popType) {
        popTypes.put(poolType, popType);
    }

    public static PushChannelItem getPushChannelConfig(ChannelType channel) {
        return channelConfigs.get(channel);
    }

    public static void addPushChannelConfig(PushChannelItem item) {
        channelConfigs.put(item.mChannel, item);
    }

    public static void addPushItem(PushType poolType, PushItem item) {
        if (!pools.containsKey(poolType)) {
            pools.put(poolType, new ArrayList<PushItem>());
        }
        pools.get(poolType).add(item);
    }

    /**
     * A channel loads one unit of a unit type at a time: false while one is loading or loaded.
     */
    public static boolean checkCanLoadChannelType(ChannelType channel, PushType unitType) {
        for (List<PushItem> items : pools.values()) {
            for (PushItem item : items) {
                if (item.mChannel == channel && item.mUnitType == unitType
                        && (item.mLoadStatus == UnitLoadStatus.LOADING || item.mLoadStatus == UnitLoadStatus.SUCCESS)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The ready unit to show from a pool, or null. Only units with plays left today and in this
     * loop take part; when every unit with plays left today has used its loop, all start a new
     * one. 顺序 tries them lowest mPriorityOrRate first, 概率 in a random order weighted by it. A
     * unit passed over because it is neither ready nor loading is loaded again.
     */
    public static PushItem getShowItem(PushType poolType) {
        List<PushItem> items = pools.get(poolType);
        if (items == null) {
            return null;
        }
        List<PushItem> candidates = new ArrayList<>();
        for (PushItem item : items) {
            if (PushController.isPushItemHasPlayTimeToday(item)) {
                candidates.add(item);
            }
        }
        boolean loopUsed = true;
        for (PushItem item : candidates) {
            loopUsed &= item.mCurrentOneLoopTime >= item.mUnitMaxTimeOneLoop;
        }
        if (loopUsed) {
            for (PushItem item : candidates) {
                item.tryNewLoop();
            }
        }
        List<PushItem> order = new ArrayList<>();
        for (PushItem item : candidates) {
            if (item.mCurrentOneLoopTime < item.mUnitMaxTimeOneLoop) {
                order.add(item);
            }
        }
        if (popTypes.get(poolType) == PopType.概率) {
            order = weightedOrder(order);
        } else {
            Collections.sort(order, new Comparator<PushItem>() {
                @Override
                public int compare(PushItem a, PushItem b) {
                    return a.mPriorityOrRate - b.mPriorityOrRate;
                }
            });
        }
        for (PushItem item : order) {
            BaseAdController controller = item.mChannel.AdController();
            if (controller.isReady(item)) {
                return item;
            }
            if (item.mLoadStatus != UnitLoadStatus.LOADING) {
                controller.checkLoadUnit(item, "", new OnResultListener() {
                    @Override
                    public void OnResult(boolean isSucc, Object obj) {
                        Logger.i("reload result " + isSucc + ": " + obj);
                    }
                });
            }
        }
        return null;
    }

    /**
     * Draws the items one by one, each with a chance proportional to its rate.
     */
    private static List<PushItem> weightedOrder(List<PushItem> items) {
        List<PushItem> left = new ArrayList<>(items);
        List<PushItem> order = new ArrayList<>();
        while (!left.isEmpty()) {
            int total = 0;
            for (PushItem item : left) {
                total += Math.max(item.mPriorityOrRate, 0);
            }
            int index = 0;
            if (total > 0) {
                int draw = random.nextInt(total);
                while (draw >= Math.max(left.get(index).mPriorityOrRate, 0)) {
                    draw -= Math.max(left.get(index).mPriorityOrRate, 0);
                    index++;
                }
            }
            order.add(left.remove(index));
        }
        return order;
    }
}
