// Stand-in for Facebook's app events (AAR only, not served here): the event names used.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_AD_IMPRESSION = "AdImpression";
}
