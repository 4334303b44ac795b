/*
 * Wraps Android logging under the "GPSDK" tag; only the two-argument i uses a tag the caller
 * passes.
 */
package com.games.gp.sdks;

import android.util.Log;

public class Logger {
    private static final String TAG = "GPSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
