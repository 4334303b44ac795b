/*
 * Keeps small SDK values: ints and strings saved in a private preferences file, two in-memory play
 * flags, and the bundled default ad configuration read from assets. All preference access and the
 * asset read go through GlobalHelper's activity, so setmCurrentActivity must be called first.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;

public class DataCenter {
    private static final String SP_NAME = "gp_sdk";
    private static final String DEFAULT_AD_CONFIG = "default_ad_config.json";

    private static boolean isADPlaying = false;
    private static boolean isVideoPlaying = false;

    private static SharedPreferences getSp() {
        // The store is looked up on each call rather than kept, and the same name always gives the
        // same file.
        return GlobalHelper.getmCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static void SetIntToSp(String key, int value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        getSp().edit().putInt(key, value).apply();
    }

    public static String GetStringFromSp(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public static void SetStringToSp(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void setIsADPlaying(boolean playing) {
        isADPlaying = playing;
    }

    public static void setIsVideoPlaying(boolean playing) {
        isVideoPlaying = playing;
    }

    /**
     * The configuration bundled as an asset, in the server's format; "" when it can't be read.
     */
    public static String loadDefaultAdConfig() {
        // Any failure is logged and becomes "", including a missing asset or a null activity.
        try (InputStream in = GlobalHelper.getmCurrentActivity().getAssets().open(DEFAULT_AD_CONFIG)) {
            return Utils.readText(in);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
}
