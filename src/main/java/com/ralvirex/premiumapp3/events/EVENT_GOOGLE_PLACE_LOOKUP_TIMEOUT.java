package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The place lookup timed out. Creating the event posts it on the application bus.
 */
public class EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT {
    public EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
