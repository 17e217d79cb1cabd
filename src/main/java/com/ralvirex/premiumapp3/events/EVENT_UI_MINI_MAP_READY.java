package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The mini map has taken its snapshot. Creating the event posts it on the application bus.
 */
public class EVENT_UI_MINI_MAP_READY {
    public EVENT_UI_MINI_MAP_READY() {
        // Every new instance is posted at once; create one only to send it.
        ApplicationInstance.mBus.post(this);
    }
}
