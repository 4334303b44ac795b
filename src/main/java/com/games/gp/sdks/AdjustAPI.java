package com.games.gp.sdks;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustAPI {
    /**
     * Tracks the Adjust event of an ad result type, such as "fan_v".
     */
    public static void sendAdEvent(String type) {
        Adjust.trackEvent(new AdjustEvent(type));
    }
}
