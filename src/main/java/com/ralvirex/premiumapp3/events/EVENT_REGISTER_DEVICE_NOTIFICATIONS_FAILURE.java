package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The device could not be registered for notifications. Creating the event posts it on the application bus.
 */
public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE {
    public EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
