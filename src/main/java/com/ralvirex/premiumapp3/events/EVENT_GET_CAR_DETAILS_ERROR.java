package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The car details could not be fetched. Creating the event posts it on the application bus.
 */
public class EVENT_GET_CAR_DETAILS_ERROR {
    public EVENT_GET_CAR_DETAILS_ERROR() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
