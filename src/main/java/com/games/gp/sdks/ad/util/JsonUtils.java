package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * The int under key, also when it is given as a numeric string; the default otherwise.
     */
    public static int GetInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }
}
