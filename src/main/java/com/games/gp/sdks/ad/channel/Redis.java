package com.games.gp.sdks.ad.channel;

import java.util.HashMap;

/**
 * One in-memory map, shared by the controllers to keep their loaded ad objects.
 */
public class Redis {
    private static final HashMap<String, Object> map = new HashMap<>();

    public static Object getKey(String key) {
        return map.get(key);
    }

    public static void setKey(String key, Object value) {
        map.put(key, value);
    }
}
