package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * A loyalty top-up failed or was declined. Creating the event posts it on the application bus.
 */
public class EVENT_TOP_UP_LOYALTY_ERROR {
    public EVENT_TOP_UP_LOYALTY_ERROR() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
