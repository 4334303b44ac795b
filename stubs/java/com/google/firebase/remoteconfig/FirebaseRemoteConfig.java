// Stand-in for Firebase Remote Config (AAR only, not served here): it holds only the values given
// to setDefaultsAsync (fetching from Firebase is not done), and nothing in the project sets them.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(values.get(key));
    }
}
