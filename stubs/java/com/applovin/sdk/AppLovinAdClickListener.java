// Stand-in for the AppLovin SDK (AAR only, not served here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
