package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * A booking has been cancelled. Creating the event posts it on the application bus.
 */
public class EVENT_BOOKING_CANCELLATION_RESPONSE {
    private final int bookingId;

    public EVENT_BOOKING_CANCELLATION_RESPONSE(int bookingId) {
        this.bookingId = bookingId;
        // Posted after bookingId is set, so subscribers can tell which booking was cancelled.
        ApplicationInstance.mBus.post(this);
    }

    public int getBookingId() {
        return bookingId;
    }
}
