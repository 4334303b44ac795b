// Stand-in for Facebook BiddingKit (AAR only, not served here): one A/B segment.
package com.facebook.biddingkit.abtesting;

public interface ABTestSegment {
    String getSegment();
}
