package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The user moved the tracking map by hand. Creating the event posts it on the application bus.
 */
public class EVENT_TRACKING_MAP_MOVE {
    public EVENT_TRACKING_MAP_MOVE() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
