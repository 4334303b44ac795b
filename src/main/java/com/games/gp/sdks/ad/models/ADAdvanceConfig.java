/*
 * Turns one JSON entry into a list of configs, one per position, all with the entry's type.
 */
package com.games.gp.sdks.ad.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A coverParam entry: a pool type and the positions it covers, one config a position.
 */
public class ADAdvanceConfig {
    public PushType mAdType;
    public int mPosition;

    public static List<ADAdvanceConfig> Parse(JSONObject json) {
        List<ADAdvanceConfig> list = new ArrayList<>();
        PushType type = PushType.Parse(json.optInt("ad_type", -1));
        JSONArray positions = json.optJSONArray("positions");
        // An unknown or missing ad_type (its default of -1 parses to Null) or a missing positions
        // array gives an empty list, not an error.
        if (type == PushType.Null || positions == null) {
            return list;
        }
        for (int i = 0; i < positions.length(); ++i) {
            ADAdvanceConfig config = new ADAdvanceConfig();
            config.mAdType = type;
            // optInt gives 0 for an element that is not a number.
            config.mPosition = positions.optInt(i);
            list.add(config);
        }
        return list;
    }
}
