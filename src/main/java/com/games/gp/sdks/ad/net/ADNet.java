/*
 * Fetches the ad configuration text over HTTP from a URL set in the manifest, through one shared
 * instance.
 */
package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ADNet {
    /**
     * The manifest meta-data setting that holds the configuration URL.
     */
    private static final String CONFIG_URL_KEY = "gp.ad.config.url";

    private static final ADNet instance = new ADNet();

    public static ADNet getInstance() {
        return instance;
    }

    /**
     * Blocking GET of the configuration; "" without network, setting or a good answer. Call it off
     * the main thread.
     */
    public String LoadServerAdConfig() {
        String url = Utils.getMetaData(GlobalHelper.getmCurrentActivity(), CONFIG_URL_KEY);
        // Without the setting or a connection, no request is made; "" is the one sign of failure
        // for callers.
        if (url == null || !Sysgetter.isNetWorking()) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on reading, so the calling thread can't wait
            // forever in either step.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns "" without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                return Utils.readText(in);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns inside the try.
                conn.disconnect();
            }
        }
    }
}
