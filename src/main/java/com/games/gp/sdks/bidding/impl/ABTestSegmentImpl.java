/*
 * Wraps one segment string, which getSegment returns unchanged, so it can be stored in ABTestImpl.
 */
package com.games.gp.sdks.bidding.impl;

import com.facebook.biddingkit.abtesting.ABTestSegment;

public class ABTestSegmentImpl implements ABTestSegment {
    String mValue;
    public ABTestSegmentImpl(String value){
        mValue = value;
    }

    @Override
    public String getSegment() {
        return mValue;
    }
}
