package com.ralvirex.premiumapp3.events;

import android.location.Address;
import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * A point has been turned into an address. Creating the event posts it on the application bus.
 */
public class EVENT_REVERSE_GEOCODE_SUCCESS {
    private final Address address;

    public EVENT_REVERSE_GEOCODE_SUCCESS(Address address) {
        this.address = address;
        // Posted after address is set, so subscribers never see it unset.
        ApplicationInstance.mBus.post(this);
    }

    public Address getAddress() {
        return address;
    }
}
