// Stand-in for the Adjust SDK (AAR only, not served here): an event to track.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
