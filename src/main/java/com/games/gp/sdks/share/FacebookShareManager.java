/*
 * Logs the standard Facebook ad-impression app event, through a new logger on the current activity
 * for each call.
 */
package com.games.gp.sdks.share;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.GlobalHelper;

public class FacebookShareManager {
    public static void sendAdImpressionEvent() {
        AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity()).logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION);
    }
}
