// Stand-in for the Facebook Audience Network SDK (AAR only, not served here): the bidder token.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "facebook-" + UUID.randomUUID();
    }
}
