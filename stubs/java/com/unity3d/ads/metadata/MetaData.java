// Stand-in for Unity Ads (AAR only, not served here): settings handed to the SDK.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;

import standin.AdNetworkStandIn;

public class MetaData {
    private final HashMap<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        AdNetworkStandIn.log("unity", "metadata " + values);
    }
}
