package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppEvent;
import java.util.List;

/**
 * Booking events that arrived by push message. Creating the event posts it on the application bus.
 */
public class EVENT_UI_USER_EVENT_MESSAGE {
    private final List<AppEvent> events;

    public EVENT_UI_USER_EVENT_MESSAGE(List<AppEvent> events) {
        this.events = events;
        // Posted after events is set; the list is kept as passed, not copied.
        ApplicationInstance.mBus.post(this);
    }

    public List<AppEvent> getEvents() {
        return events;
    }
}
