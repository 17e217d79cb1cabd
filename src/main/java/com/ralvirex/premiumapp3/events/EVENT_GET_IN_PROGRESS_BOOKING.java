package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

/**
 * The current state of a booking in progress. Creating the event posts it on the application bus.
 */
public class EVENT_GET_IN_PROGRESS_BOOKING {
    private final BookingContent booking;

    public EVENT_GET_IN_PROGRESS_BOOKING(BookingContent booking) {
        this.booking = booking;
        // Posted after booking is set; subscribers receive the object as passed, not a copy.
        ApplicationInstance.mBus.post(this);
    }

    public BookingContent getBooking() {
        return booking;
    }
}
