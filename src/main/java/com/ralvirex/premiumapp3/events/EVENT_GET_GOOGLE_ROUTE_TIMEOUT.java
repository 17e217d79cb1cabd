package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The route request timed out. Creating the event posts it on the application bus.
 */
public class EVENT_GET_GOOGLE_ROUTE_TIMEOUT {
    public EVENT_GET_GOOGLE_ROUTE_TIMEOUT() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
