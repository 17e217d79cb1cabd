package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * A place id could not be resolved. Creating the event posts it on the application bus.
 */
public class EVENT_GOOGLE_PLACE_LOOKUP_ERROR {
    public EVENT_GOOGLE_PLACE_LOOKUP_ERROR() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
