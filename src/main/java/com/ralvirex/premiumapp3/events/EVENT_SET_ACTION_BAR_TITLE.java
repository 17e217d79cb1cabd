package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the activity to show a title in its action bar. Creating the event posts it on the application bus.
 */
public class EVENT_SET_ACTION_BAR_TITLE {
    private final String title;

    public EVENT_SET_ACTION_BAR_TITLE(String title) {
        this.title = title;
        // Posted after title is set, so subscribers never see it unset.
        ApplicationInstance.mBus.post(this);
    }

    public String getTitle() {
        return title;
    }
}
