/*
 * Helpers that read manifest meta-data, turn a stream into text and get the app label, plus a
 * toast shown only when the tester meta-data flag is "true"; the last two use GlobalHelper's
 * activity.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private static final String TESTER_KEY = "gp.sdk.tester";

    /**
     * Returns null when the app's own package isn't found or the manifest has no meta-data, so
     * callers must check for it.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A manifest meta-data value as text; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return null;
        }
        // String.valueOf keeps typed meta-data readable: a boolean true becomes "true" and an
        // integer 5 becomes "5".
        return String.valueOf(metaData.get(key));
    }

    /**
     * The whole stream as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read blocks until at least one byte arrives or returns -1 at the end, so the loop stops
        // only at end of stream and the whole content is held in memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Testers are marked by a manifest meta-data flag; false when absent.
     */
    public static boolean isTester() {
        Context context = GlobalHelper.getmCurrentActivity();
        // A null activity gives false instead of failing, and the value must be exactly "true" in
        // lowercase.
        return context != null && "true".equals(getMetaData(context, TESTER_KEY));
    }

    public static void tryShowTestToast(String msg) {
        if (isTester()) {
            Toast.makeText(GlobalHelper.getmCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
