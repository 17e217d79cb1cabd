package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * A point could not be turned into an address. Creating the event posts it on the application bus.
 */
public class EVENT_REVERSE_GEOCODE_ERROR {
    public EVENT_REVERSE_GEOCODE_ERROR() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
