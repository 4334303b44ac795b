/*
 * Counts successful plays of each unit per day in preferences and per loop in memory, and allows
 * three configuration reloads per process. The daily key includes the local date, so a new day
 * starts at zero without a reset, and old keys stay stored.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 播放次数与配置重载
public class PushController {
    private static final int MAX_RELOAD_TIMES = 3;

    private static int reloadTimes = 0;
    private static long videoRevert2ADCDTime = 0;

    private static String todayKey(PushItem item) {
        // Locale.US keeps the date digits ASCII on every device, and the default time zone decides
        // when the day changes.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return "play_times_" + today + "_" + item.mChannel + "_" + item.mUnitType + "_" + item.mUnitId;
    }

    public static int getPushItemAlreadyPlayTimesToday(PushItem item) {
        return DataCenter.GetIntFromSp(todayKey(item), 0);
    }

    public static boolean isPushItemHasPlayTimeToday(PushItem item) {
        // With mUnitMaxTimeOneDay 3, counts 0, 1 and 2 allow another play; 3 gives false.
        return getPushItemAlreadyPlayTimesToday(item) < item.mUnitMaxTimeOneDay;
    }

    public static void addPlaySuccessTimesToDay(int position, PushItem item) {
        if (item == null) {
            return;
        }
        // Raises both the stored daily count and the in-memory loop count that getShowItem
        // compares with mUnitMaxTimeOneLoop.
        DataCenter.SetIntToSp(todayKey(item), getPushItemAlreadyPlayTimesToday(item) + 1);
        item.mCurrentOneLoopTime++;
        Logger.i("play counted at position " + position + ": " + item);
    }

    public static boolean canReloadConfig() {
        return reloadTimes < MAX_RELOAD_TIMES;
    }

    /**
     * Loads the configuration again off the main thread, a few times at most.
     */
    public static void tryReloadAdConfig() {
        if (!canReloadConfig()) {
            return;
        }
        // A try is counted before the thread starts, so a failed load still uses one of the three.
        reloadTimes++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    public static void setVideoRevert2ADCDTime(long time) {
        videoRevert2ADCDTime = time;
    }
}
