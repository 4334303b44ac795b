/*
 * Holds the one activity the SDK works through and posts work to the main thread; the getter
 * returns null until setmCurrentActivity is called.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GlobalHelper {
    private static Activity mCurrentActivity = null;

    /**
     * The activity the host started the SDK with.
     */
    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setmCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
