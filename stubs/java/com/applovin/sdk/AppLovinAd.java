// Stand-in for the AppLovin SDK (AAR only, not served here): a loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
}
