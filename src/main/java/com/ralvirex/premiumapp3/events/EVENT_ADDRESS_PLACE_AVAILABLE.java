/*
 * Immutable payload of place addresses for one search term, plus a boolean the caller sets. The
 * constructor assigns every field, then posts the object on ApplicationInstance.mBus, so building
 * one is the whole act of sending it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import java.util.List;

/**
 * Autocomplete predictions for a search term, as addresses. Creating the event posts it on the application bus.
 */
public class EVENT_ADDRESS_PLACE_AVAILABLE {
    private final List<PlacesAddress> addresses;
    private final String searchTerm;
    private final boolean fromGeocoder;

    public EVENT_ADDRESS_PLACE_AVAILABLE(List<PlacesAddress> addresses, String searchTerm, boolean fromGeocoder) {
        this.addresses = addresses;
        this.searchTerm = searchTerm;
        this.fromGeocoder = fromGeocoder;
        // Posting last means subscribers never see a half-filled event.
        ApplicationInstance.mBus.post(this);
    }

    public List<PlacesAddress> getAddresses() {
        return addresses;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public boolean isFromGeocoder() {
        return fromGeocoder;
    }
}
