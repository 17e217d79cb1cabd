package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;

/**
 * A place id has been resolved to its address and coordinates. Creating the event posts it on the application bus.
 */
public class EVENT_GOOGLE_PLACE_LOOKUP_RESULT {
    private final GooglePlaceLookup lookup;

    public EVENT_GOOGLE_PLACE_LOOKUP_RESULT(GooglePlaceLookup lookup) {
        this.lookup = lookup;
        // Posted after lookup is set; subscribers receive the object as passed, not a copy.
        ApplicationInstance.mBus.post(this);
    }

    public GooglePlaceLookup getLookup() {
        return lookup;
    }
}
