package com.games.gp.sdks.account;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public class GPSDK {
    /**
     * A long of the remote configuration; the default where it holds none.
     */
    public static long getRemoteLongParam(String key, long defaultValue) {
        FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
        if (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return defaultValue;
        }
        return value.asLong();
    }
}
