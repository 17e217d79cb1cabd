package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The device is no longer registered for notifications. Creating the event posts it on the application bus.
 */
public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS {
    public EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS() {
        // Every new instance is posted at once; create one only to send it, once.
        ApplicationInstance.mBus.post(this);
    }
}
