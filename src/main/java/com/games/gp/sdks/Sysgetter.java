/*
 * Reports network connectivity through the current activity's ConnectivityManager, so
 * GlobalHelper's activity must be set first.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Sysgetter {
    /**
     * Whether the active network is connected.
     */
    public static boolean isNetWorking() {
        ConnectivityManager cm = (ConnectivityManager) GlobalHelper.getmCurrentActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false instead of an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
