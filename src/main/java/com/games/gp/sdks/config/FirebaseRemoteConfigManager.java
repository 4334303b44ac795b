package com.games.gp.sdks.config;

import com.games.gp.sdks.account.GPSDK;

public class FirebaseRemoteConfigManager {
    /**
     * How the waterfall queues its units: 1 by channels, 2 one queue, else by units.
     */
    public static long getLoadType() {
        return GPSDK.getRemoteLongParam("ad_load_type", 0);
    }
}
