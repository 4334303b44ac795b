// Stand-in for Facebook BiddingKit (AAR only, not served here): initialisation.
package com.facebook.biddingkit.bridge;

import android.content.Context;
import android.util.Log;

public class BiddingKit {
    public static void init(Context context) {
        Log.i("BiddingKit", "init");
    }
}
