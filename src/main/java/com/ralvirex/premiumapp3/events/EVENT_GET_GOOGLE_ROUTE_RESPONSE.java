package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;

/**
 * A route has been downloaded or taken from the route cache. Creating the event posts it on the application bus.
 */
public class EVENT_GET_GOOGLE_ROUTE_RESPONSE {
    private final GetGoogleRoute route;

    public EVENT_GET_GOOGLE_ROUTE_RESPONSE(GetGoogleRoute route) {
        this.route = route;
        // Posted after route is set; subscribers receive the route object as passed, not a copy.
        ApplicationInstance.mBus.post(this);
    }

    public GetGoogleRoute getRoute() {
        return route;
    }
}
