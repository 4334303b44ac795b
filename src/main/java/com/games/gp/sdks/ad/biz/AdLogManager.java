/*
 * Turns ad events (load results, load errors, displays and play results) into log lines under the
 * "AdLog" tag and sends nothing elsewhere. Enums print by name, so a display reads like "display
 * admob Video unit1 position 2".
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

// 广告日志
public class AdLogManager {
    private static final String TAG = "AdLog";

    /**
     * result is free text from the caller and is appended unchanged.
     */
    public static void sendADPlayResultLog(ChannelType channel, PushType type, String unitId, int position, String result) {
        Logger.i(TAG, "play result " + channel + " " + type + " " + unitId + " position " + position + ": " + result);
    }

    public static void sendADDisplayLog(ChannelType channel, PushType type, String unitId, int position) {
        Logger.i(TAG, "display " + channel + " " + type + " " + unitId + " position " + position);
    }

    public static void sendADInitResultLog(ChannelType channel, PushType type, String unitId, boolean success) {
        Logger.i(TAG, "load result " + channel + " " + type + " " + unitId + ": " + success);
    }

    public static void sendADErrorLog(ChannelType channel, PushType type, String unitId, String reason) {
        Logger.i(TAG, "load error " + channel + " " + type + " " + unitId + ": " + reason);
    }
}
