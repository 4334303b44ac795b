/*
 * Only logs the ad-config result flag; it sends nothing.
 */
package com.games.gp.sdks;

public class NetChecker {
    public static void SendAdConfigResult(boolean success) {
        Logger.i("NetChecker", "ad config result: " + success);
    }
}
