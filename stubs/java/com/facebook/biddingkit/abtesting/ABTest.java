// Stand-in for Facebook BiddingKit (AAR only, not served here): the segment in force.
package com.facebook.biddingkit.abtesting;

public interface ABTest {
    ABTestSegment getCurrent();
}
