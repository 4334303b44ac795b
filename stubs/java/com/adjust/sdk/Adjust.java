// Stand-in for the Adjust SDK (AAR only, not served here): logs each tracked event.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "track " + event.eventToken);
    }
}
