package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The notification registration timed out. Creating the event posts it on the application bus.
 */
public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT {
    public EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
