/*
 * Holds the A/B test state for the bidding kit. Segments are collected in a list. getCurrent
 * returns whatever setCurrent last stored and does not consult that list.
 */
package com.games.gp.sdks.bidding.impl;

import com.facebook.biddingkit.abtesting.ABTest;
import com.facebook.biddingkit.abtesting.ABTestSegment;

import java.util.ArrayList;
import java.util.List;

public class ABTestImpl implements ABTest {
    List<ABTestSegment> segments;
    private ABTestSegment currentSegment;
    public ABTestImpl() {
        segments = new ArrayList<>();
    }

    @Override
    public ABTestSegment getCurrent() {
        // Returns null until setCurrent has been called.
        return currentSegment;
    }

    public void addSegment(ABTestSegment segment) {
        segments.add(segment);
    }

    public void setCurrent(ABTestSegment segment) {
        currentSegment = segment;
    }
}
